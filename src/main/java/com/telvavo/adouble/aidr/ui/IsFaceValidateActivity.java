/*
 * Hosts a Cordova web view on the local idVerify page and implements CordovaInterface for it. When
 * a started activity returns, it reads a "result" JSON string from the extras and continues only
 * on one exact result text. It then writes the "image_env" bytes from the returned image map to a
 * PNG in internal storage and posts that file as a multipart form to the file upload URL, and
 * FaceValidateCallback handles the reply. A granted camera permission for the liveness request
 * starts the liveness activity. Several CordovaInterface methods here return fixed values or do
 * nothing.
 */
package com.telvavo.adouble.aidr.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import android.view.KeyEvent;
import android.webkit.WebSettings;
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

import okhttp3.Call;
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

public class IsFaceValidateActivity extends MVPBaseActivity<ActivityMvpView, ActivityPresenter> implements ActivityMvpView, CordovaInterface {
    SystemWebView systemWebView;
    private CordovaWebView webView;
    private RelativeLayout layout;
    SystemWebViewEngine engine;
    private SharedPreferences preferences = PrefsUtils.getAppInfoPrefs(MyApplication.getAppContext());
    /**
     * Set both by startActivityForResult and by setActivityResultCallback; the result handling in
     * this class reads the returned Intent directly.
     */
    protected CordovaPlugin activityResultPlugin = null;
    /**
     * Starts true; keepRunningBackup keeps its previous value each time a plugin starts an
     * activity.
     */
    protected boolean keepRunning = true;
    protected boolean keepRunningBackup;
    /**
     * Handed to Cordova plugins through getThreadPool; a cached pool creates threads on demand and
     * reuses idle ones.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as when the started activity ends without setting a result, shows the
        // failure toast and skips the upload.
        if (data == null) {
            showToast("活脸验证失败");
            return;
        }
        Bundle bundle = data.getExtras();
        String resultJson = bundle.getString("result");
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // optString returns "" when the key is missing, so a reply without a "result" field
            // also counts as a failure.
            String result = jsonObject.optString("result");
            if (!result.equals("验证成功")) {
                showToast("活脸验证失败");
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("活脸验证失败");
            return;
        }
        // The extra must be a Serializable map from name to bytes; only its "image_env" entry is
        // written.
        Map<String, byte[]> images = (Map<String, byte[]>) bundle.getSerializable("images");
        byte[] bytes = images.get("image_env");
        File dir = new File(getFilesDir(), "aaaa");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is fixed, so each verification overwrites the previous image.
        File imageFile = new File(dir, "renxiangrenzzheng.png");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            // The finally closes the buffered stream, and with it the file stream, even if the
            // write throws; the buffer is flushed on close.
            try {
                bufferedOutputStream.write(bytes);
            } finally {
                bufferedOutputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The request code is passed on to FaceValidateCallback together with this activity.
        uploadVerifyImage(imageFile, requestCode);
        LogUtils.info("data", images.toString());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is checked; an empty array, as Android delivers for an interrupted
        // request, starts nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10 is LivenessManager's camera request: once it is granted the liveness check starts.
        if (requestCode == 10 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new LivenessManager(this).startLivenessActivity();
        }
    }

    private void uploadVerifyImage(File imageFile, final int requestCode) {
        // Falls back to an empty userCode when none has been stored.
        String userCode = PrefsUtils.getAppInfoPrefs(this).getString("userCode", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        // Three form parts: the image under "file" with its own file name, the user code, and a
        // fixed ServiceName; the file part is labelled "multipart/form-data".
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", imageFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), imageFile))
                .addFormDataPart("userCode", userCode)
                .addFormDataPart("ServiceName", "agentIdentityVerification")
                .build();
        Request request = new Request.Builder()
                .url(ServerConfig.fileUploadUrl)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue sends the request asynchronously, and OkHttp runs the callback on its own worker
        // thread, not on the UI thread.
        call.enqueue(new FaceValidateCallback(this, requestCode));
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // Saves keepRunning before clearing it; a null plugin keeps keepRunning unchanged but
        // still replaces the stored plugin with null.
        this.activityResultPlugin = command;
        this.keepRunningBackup = this.keepRunning;

        if (command != null) {
            this.keepRunning = false;
        }
        super.startActivityForResult(intent, requestCode);
    }


    @Override
    public androidx.appcompat.app.AppCompatActivity getActivity() {
        return null;
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultPlugin = plugin;
    }

    /**
     * Every permission reports as not granted, and the two request methods do nothing with their
     * arguments.
     */
    @Override
    public boolean hasPermission(String permission) {
        return false;
    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        systemWebView = (SystemWebView) findViewById(R.id.systemWebView);

        // JavaScript and script-opened windows are turned on before any page loads.
        WebSettings settings = systemWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        layout = (RelativeLayout) findViewById(R.id.mainLayout);
        // parse(Context) reads the app's Cordova config.xml, which supplies both the preferences
        // and the plugin entries used below.
        ConfigXmlParser configXmlParser = new ConfigXmlParser();
        configXmlParser.parse(this);
        // The engine gets the preferences now: the client's constructor reads them, before
        // init would set them.
        engine = new SystemWebViewEngine(systemWebView, configXmlParser.getPreferences());
        systemWebView.setWebViewClient(new FaceValidateWebViewClient(this, engine));
        // The web view gets a separate CordovaInterfaceImpl wrapping this activity, so its plugins
        // go through that object and not through the CordovaInterface methods of this class.
        webView = new CordovaWebViewImpl(engine);
        webView.init(new CordovaInterfaceImpl(this), configXmlParser.getPluginEntries(), configXmlParser.getPreferences());
        // The page is opened as a file URL under ServerConfig.contentDirectory, only after init
        // has registered the plugins.
        webView.loadUrl("file:///" + ServerConfig.contentDirectory + "pactera_other/idVerify.html");
    }

    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the engine's WebView once the activity itself has torn down.
        engine.destroy();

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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back-key press, with repeat count 0, is consumed here without further action;
        // repeats from a held key and all other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected ActivityPresenter createPresenter() {
        return new ActivityPresenter();
    }
}

/*
 * Shows a local Cordova page in a SystemWebView and implements CordovaInterface so its plugins can
 * start activities. When an activity returns OK for request 900, the picture at rflash/my.jpg in
 * external storage is decoded at a reduced size and then deleted. It is re-encoded as JPEG at
 * quality 50 into the cache file temp.jpg and uploaded as a multipart form to fileUploadUrl.
 * TakePhotoValidateCallback handles the server reply, and onDestroy removes temp.jpg and destroys
 * the web engine.
 */
package com.telvavo.adouble.aidr.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.base.MVPBaseActivity;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.mvp.ActivityPresenter;
import com.telvavo.adouble.aidr.mvp.view.ActivityMvpView;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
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

public class TakePhotoValidateActivity extends MVPBaseActivity<ActivityMvpView, ActivityPresenter>
        implements ActivityMvpView, CordovaInterface {
    private CordovaWebView webView;

    private RelativeLayout rootLayout;
    private String imagePath;
    private SharedPreferences preferences = PrefsUtils.getAppInfoPrefs(MyApplication.getAppContext());

    /**
     * Set by setActivityResultCallback and startActivityForResult; cordovaActive drops to false
     * when a plugin starts an activity, and the old value is kept in previousCordovaActive.
     */
    protected CordovaPlugin activityResultPlugin = null;
    protected boolean cordovaActive = true;
    protected boolean previousCordovaActive;

    SystemWebView systemWebView;
    SystemWebViewEngine webViewEngine;
    /**
     * Handed to Cordova plugins through getThreadPool.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();


    /**
     * Compresses the bitmap to JPEG at quality 50 in memory, then copies the bytes into
     * cache/temp.jpg in 100 KiB chunks, overwriting the file each call. Errors are printed, not
     * thrown, and the File is returned either way.
     */
    public File saveBitmapToFile(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        // Kept in the app's own cache, out of other apps' reach; onDestroy deletes it.
        File file = new File(getCacheDir(), "temp.jpg");
        try {
            //先创建文件
            file.createNewFile();
            //再写存入流数据
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            byte[] temp = new byte[100 * 1024];
            int i = 0;
            try {
                while ((i = is.read(temp)) != -1) {
                    fos.write(temp, 0, i);
                }
            } finally {
                // Closing in finally releases the file even when a write fails.
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result for request 900 is processed; other codes and cancelled results
        // do nothing here.
        if (requestCode == 900 && resultCode == RESULT_OK) {
            imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "rflash"+File.separator+"my.jpg";
            Point displaySize = new Point();
            getWindowManager().getDefaultDisplay().getSize(displaySize);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first decode reads only the image size, without allocating pixels.
            opts.inJustDecodeBounds = true;
// 读入要显示的图片文件,注意,这里使用BitmapFactory.decodeFile解析图片。
// 图片解析后的宽和高,以opts.outWidth和opts.outHeight的形式返回。
            BitmapFactory.decodeFile(imagePath, opts);
            // Image-to-screen ratios, rounded up. E.g. a 3000x4000 shot on a 1080x1920 screen
            // gives ceil(4000/1920)=3 and ceil(3000/1080)=3, so inSampleSize is 3. If only one
            // side is larger than the screen, the image is decoded at full size.
            int verticalScale = (int) Math.ceil(opts.outHeight / (float) displaySize.y);
            int horizontalScale = (int) Math.ceil(opts.outWidth / (float) displaySize.x);
            if (verticalScale > 1 && horizontalScale > 1) {
                opts.inSampleSize = Math.max(verticalScale, horizontalScale);
            }
            opts.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
            // The camera's shot lies in shared storage: once read, it goes.
            new File(imagePath).delete();
            // No readable shot (none written, or not an image) is left like a cancelled camera.
            if (bitmap == null) {
                return;
            }
            // The re-encoded copy is uploaded, not the original shot.
            File imgFile = saveBitmapToFile(bitmap);
            uploadImage(imgFile);
        }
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        systemWebView = (SystemWebView) findViewById(R.id.systemWebView);
        systemWebView.getSettings().setJavaScriptEnabled(true);
        systemWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        // config.xml supplies both the plugin list and the preferences given to the engine and to
        // init.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        // The engine gets the preferences now: the client's constructor reads them, before
        // init would set them.
        webViewEngine = new SystemWebViewEngine(systemWebView, parser.getPreferences());
        // Installed before the Cordova web view wraps the engine, so the page loaded below already
        // goes through ValidateWebViewClient.
        systemWebView.setWebViewClient(new ValidateWebViewClient(this,webViewEngine));
        webView = new CordovaWebViewImpl(webViewEngine);
        webView.init(new CordovaInterfaceImpl(this), parser.getPluginEntries(), parser.getPreferences());
        // The page comes from the local content directory.
        webView.loadUrl("file:///"+ServerConfig.contentDirectory+"pactera_other/idWitness.html");
    }

    @Override
    public androidx.appcompat.app.AppCompatActivity getActivity() {
        // Callers of this CordovaInterface method get null, not an activity.
        return null;
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webViewEngine.destroy();
        // Removes the temp.jpg written by saveBitmapToFile; if the file is absent, delete just
        // returns false.
        new File(getCacheDir(), "temp.jpg").delete();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back key-down so it goes no further; repeats reach super.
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
        // Records the requesting plugin, and for a non-null plugin marks Cordova inactive while
        // keeping the previous state; the intent is then started as usual.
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
        // Reports every permission as not granted, and the two request methods are empty, so
        // plugins get no permission callback from them.
        return false;
    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
    }

    @Override
    protected ActivityPresenter createPresenter() {
        return new ActivityPresenter();
    }

    /**
     * 图片上传
     */
    private void uploadImage(File file) {
        // Reads userCode again, defaulting to an empty string, and posts the file, userCode and
        // the service name "agentIdentityVerificationCommit" as one multipart form. The call runs
        // on OkHttp's threads, and TakePhotoValidateCallback receives the reply.
        SharedPreferences preferences = PrefsUtils.getAppInfoPrefs(MyApplication.getAppContext());
        String userCode = preferences.getString("userCode", "");
        OkHttpClient okHttpClient=new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The file part keeps the file's own name, temp.jpg, as its upload filename.
        RequestBody requestBody = builder
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .addFormDataPart("userCode",userCode)
                .addFormDataPart("ServiceName","agentIdentityVerificationCommit")
                .build();
        Request request = new Request.Builder().url(ServerConfig.fileUploadUrl).post(requestBody).build();
        okHttpClient.newCall(request).enqueue(new TakePhotoValidateCallback(this));
    }
}

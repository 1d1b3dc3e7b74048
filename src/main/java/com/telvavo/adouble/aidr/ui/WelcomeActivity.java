/*
 * Entry screen that chooses between the first-run guide and the login path. When the installed
 * version differs from the stored loginVersion, it copies the bundled zip into appDirectory and
 * queues its unpacking on the main thread. It then shows a three-page guide whose last page
 * carries the login button. When the versions match, it goes straight to the gesture check or the
 * login screen and closes itself. The database helper is set up before either path.
 */
package com.telvavo.adouble.aidr.ui;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.base.BaseActivity;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.db.DatabaseOpenHelper;
import com.telvavo.adouble.aidr.utils.FileHelper;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity {
    private ViewPager viewPager;
    private View page1;
    private View page2;
    private View page3;
    ArrayList<View> pages;
    SharedPreferences preferences;
    /**
     * Requested together under code 0 on every start of this screen.
     */
    String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA};
    PagerAdapter pagerAdapter = new WelcomeGuidePagerAdapter(this);

    /**
     * Copies the bundled zip into appDirectory in chunks of up to 400000 bytes, then posts
     * PacteraUnzipTask. The copy runs synchronously, so the unzip starts only after it. A copy
     * failure is only printed, and the unzip is still posted.
     */
    private void copyAssetZip(){
        try {
            InputStream myInput;
            AssetManager assetManager = getResources().getAssets();
            myInput  = assetManager.open("pactera.zip");
            File appDir = new File(ServerConfig.appDirectory);
            // mkdirs creates any missing parent folders so the output stream can open the file.
            if (!appDir.exists()) appDir.mkdirs();
            //将拷贝的文件放到appDirectory下
            String outFileName = ServerConfig.appDirectory + "pactera.zip";
            // An existing file at this path is overwritten.
            OutputStream myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[400000];
            int length;
            // read returns -1 at the end of the asset, which ends the loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.close();
            myInput.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handler is bound to the main looper here, so the unzip runs on the main thread after
        // onCreate returns.
        Handler mHandler = new Handler();
        mHandler.post(new PacteraUnzipTask(this));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);
        LogUtils.error("WelcomeActitivy", "zipName="+"");
        // A launcher start that lands on an existing task leaves that task's screens in place: the
        // activity finishes at once, and nothing else in onCreate runs.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        // Storage read permission is asked for under code 1 only when it is missing; the audio and
        // camera request below is made every time.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

        ActivityCompat.requestPermissions(this,permissions,0);
        // Set up on both paths, before the version check.
        DatabaseOpenHelper.initialize(this);

        preferences = PrefsUtils.getAppInfoPrefs(this);
        String loginVersion = preferences.getString("loginVersion", "");
        File file = new File(ServerConfig.appDirectory + "pactera.zip");
        // Any version other than the one stored when the guide was last left counts as a change,
        // as string order would put "1.10" before "1.9".
        if (!FileHelper .getVersion(this).equals(loginVersion)){
            copyAssetZip();
        }
        // Same comparison as above; the copy and the guide both depend on it.
        if (!FileHelper .getVersion(this).equals(loginVersion)) {
            //切换版本或新安装后，跳转到引导页面
            viewPager = (ViewPager) findViewById(R.id.guide_view);

            LayoutInflater inflater = getLayoutInflater();
            // Inflating with no parent means each page's root layout parameters are not applied
            // until the pager adds the page.
            page1 = inflater.inflate(R.layout.img1, null);
            page2 = inflater.inflate(R.layout.img2, null);
            page3 = inflater.inflate(R.layout.img3, null);


            // Only the third page gets a click handler.
            page3.findViewById(R.id.loginButton).setOnClickListener(new WelcomeLoginClickListener(this));


            pages = new ArrayList<>();
            pages.add(page1);
            pages.add(page2);
            pages.add(page3);
            viewPager.setAdapter(pagerAdapter);

        } else {
            // Either an enabled gesture lock or a saved gesture password sends the user to the
            // pattern check with gestureFlg 2; otherwise the user goes to login.
            if (AppSettings.isGestureLockEnabled() || AppSettings.hasGesturePassword()){
                Intent intent = new Intent(this, CheckPatternPswActivity.class);
                intent.putExtra("gestureFlg", 2);
                startActivity(intent);
            }else {
                startActivity(new Intent(this, LoginActivity.class));
            }
            // Finishing removes this screen from the back stack, so pressing Back on the next
            // screen does not return here.
            finish();
        }

    }

}

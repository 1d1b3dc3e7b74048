/*
 * Started service that runs one object-storage upload per start command and can pause it. Action
 * "0" reads the bucket and endpoint from preferences and builds a fresh OSS client and
 * UploadDispatcher with 1 MB parts. It then starts the upload for the named file and records the
 * task in UploadTaskRegistry under that name. Action "1" looks the name up there and pauses it.
 * The start id travels into the upload so the completion callback can stop this service, and
 * binding is not supported.
 */
package com.telvavo.adouble.aidr.oss;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

/**
 * 文件上传服务（阿里云）
 */
public class UploadService extends Service {

    private String fileName;
    private Media media;
    private AsyncMultiPartUpload uploadTask;
    private UploadDispatcher uploadManager;

    /**
     * 创建上传管理类
     *
     * @param context    上下文
     * @param endPoint   阿里云服务器
     * @param bucketName 空间
     * @param partSize   分片大小
     * @return 上传管理类
     */
    public UploadDispatcher createUploadManager(Context context, String endPoint, String bucketName,
                                                int partSize) {
        // 获取证书
        StsCredentialProvider credentialProvider = new StsCredentialProvider("", context);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(30 * 1000); // 连接超时
        conf.setSocketTimeout(30 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSClient oss = new OSSClient(getApplicationContext(), endPoint, credentialProvider, conf);
        return new UploadDispatcher(context, oss, bucketName, partSize);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * action 为 "0" 时开始上传，为 "1" 时暂停上传
     *
     * @param flags   启动标志
     * @param startId 启动请求ID
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.info("TAG---upService", "flags:" + flags + ",startId:" + startId);
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("0")) {
                fileName = intent.getStringExtra("name");
                media = (Media) intent.getSerializableExtra("media");
                SharedPreferences bd = PrefsUtils.getBdPushPrefs(this);
                // Missing keys fall back to "1" and "2", so the isEmpty check below fails only
                // when an empty string was stored.
                String bucketName = bd.getString("bucketName", "1");
                String endPoint = bd.getString("endpoint", "2");
                if (!TextUtils.isEmpty(bucketName)) {
                    // 1024 * 1024 = 1,048,576 bytes per part; a new client and dispatcher are
                    // built for every start command.
                    uploadManager = createUploadManager(this, endPoint, bucketName, 1024 * 1024);
                    startUpload(fileName, media, startId); // 开始上传
                } else {
                    // A service has no window for a dialog, so the notice is a toast.
                    Toast.makeText(this, "阿里云参数请求失败", Toast.LENGTH_LONG).show();
                }

            } else if (intent.getAction().equals("1")) {
                fileName = intent.getStringExtra("name");
                media = (Media) intent.getSerializableExtra("media");
                // 点击了暂停按钮
                AsyncMultiPartUpload uploadTask = UploadTaskRegistry.tasks.get(fileName);
                if (uploadTask != null) {
                    uploadTask.pause();
                }
            }
        }
        // Returns the base Service restart mode; a null intent delivered on restart is passed over
        // by the checks above.
        return super.onStartCommand(intent, flags, startId);
    }

    private void startUpload(String fileName, Media media, int startId) {
        uploadTask = uploadManager.upload(fileName, media, startId);
        // A second upload under the same file name replaces the earlier entry, so a later pause
        // reaches only the newest task.
        UploadTaskRegistry.tasks.put(fileName, uploadTask);
    }

}

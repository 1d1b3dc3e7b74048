/*
 * Cordova plugin that starts video recording for a task and returns the result path to the page.
 * execute splits the task id, reads the applicant fields and calls startVideoRecord. That method
 * either launches RecordVideoActivity directly or, for a supplementary recording, first queries
 * the server for statements through fetchSpeechInfo, StatementCallback and the statement dialog,
 * whose click starts the same activity. Both routes use request code 9902, and onActivityResult
 * answers the callback stored by the last execute.
 */
package com.telvavo.adouble.aidr.cordova;

import android.Manifest.permission;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.common.ServerConfig.ResultUrls;
import com.telvavo.adouble.aidr.ui.LoginActivity;
import com.telvavo.adouble.aidr.ui.RecordVideoActivity;
import com.telvavo.adouble.aidr.ui.TabActivity;
import com.telvavo.adouble.aidr.utils.GatewayClient;
import com.telvavo.adouble.aidr.utils.JsonUtils;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录像插件--点击录像按钮时，调用插件
 */
public class Video extends CordovaPlugin {

    private CallbackContext callbackContext;
    private JSONObject args;
    /**
     * Cleared before each answer, so only the current path is sent.
     */
    private Map<String, String> result = new HashMap<>();
    /**
     * Created lazily by showProgress and kept for later calls.
     */
    public ProgressDialog progressDialog;

    private void startVideoRecord(String taskId,String oldtaskId,String attachId,String applicantNum,String applicantName,
                                  String applicantAge,String personNum,String isBuLu) {
        // Without the camera permission, only the request with code 4 is made: neither the query
        // nor the recording starts, and the callback is not answered here.
        if(ContextCompat.checkSelfPermission(cordova.getActivity(), permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(cordova.getActivity(),new String[]{permission.CAMERA}, 4);
        }else{
            //是否是补录，isBuLu:1是补录，0不补录
            if("1".equals(isBuLu)){
                fetchSpeechInfo(taskId,oldtaskId,attachId,applicantNum,applicantName,applicantAge,personNum);
            }else {
                Intent intent = new Intent(cordova.getActivity(), RecordVideoActivity.class);
                intent.putExtra("attachId", attachId);
                intent.putExtra("taskId", taskId);
                intent.putExtra("oldtaskId", oldtaskId);
                // The static Pactera.attachId is set to this attachment before the launch, as on
                // the supplementary route.
                Pactera.attachId = attachId;
                intent.putExtra("applicantNum", applicantNum);
                intent.putExtra("applicantName", applicantName);
                intent.putExtra("applicantAge", applicantAge);
                intent.putExtra("personNum", personNum);
                MyApplication.getCache().put("RecordVideoInfo", intent);
                cordova.startActivityForResult(Video.this, intent, 9902);
            }
        }
    }

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        // This instance replaces any plugin held in the static fields of TabActivity and
        // LoginActivity.
        TabActivity.cordovaPlugin = this;
        LoginActivity.currentPlugin = this;
        //takeVideo是根据插件匹配到这里
        if ("takeVideo".equals(action)) {
            args = data.getJSONObject(0);
            LogUtils.debug("TAG---Cordova", args.toString());
            // optString returns "" for missing keys, so none of these values is null.
            String attachId = args.optString("attachId");
            String taskId = args.optString("taskId");
            String currtaskId="";
            String oldtaskId="";
            if(taskId!=null && !taskId.isEmpty()) {
                // The id is split on a literal dot. "123.456" gives current id 123 and old id 456,
                // and "123" gives 123 with an empty old id. Trailing empty parts are dropped, so
                // "123." also yields just 123. An empty taskId leaves both ids empty.
                String[] arr = taskId.split("\\.");//.是特殊字符，需要加上转义
                if(arr!=null){
                    currtaskId=arr[0];
                    if(arr.length>1){
                        oldtaskId=arr[1];
                    }

                }
                LogUtils.debug("TAG---Cordova", "currtaskId=" + currtaskId);
                LogUtils.debug("TAG---Cordova", "oldtaskId="+oldtaskId);
            }
            String applicantNum = args.optString("applicationNo");
            LogUtils.info("applicantNum", "投保单号====="+applicantNum);
            String applicantName = args.optString("policyHolder");
            String applicantAge = args.optString("insuredPersonAge");
            String personNum = args.optString("personNum");
            //是否是补录
            String isBuLu = args.optString("isBuLu");
            startVideoRecord(currtaskId, oldtaskId,  attachId,  applicantNum,  applicantName,  applicantAge,personNum,isBuLu);
        }
        // Returns true for every action, so an unknown action is accepted and never answered.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The request code is not checked, so the 9902 result of either route, and any other
        // result, arrives here. A result that is not OK sends no answer.
        if (resultCode == Activity.RESULT_OK) {
            String path = intent.getStringExtra("path");
            // A non-empty path is decoded, encoded as JPEG at quality 100 and sent as Base64 text
            // with a line break every 76 characters.
            if(!TextUtils.isEmpty(path)) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                try {
                    baos.flush();
                    baos.close();
                    String base64Image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    LogUtils.error("path777",base64Image+"");
                    result.clear();
                    result.put("path", base64Image);
                    callbackContext.success(JsonUtils.toJson(result));
                    // Returning here stops the raw-path answer below from also being sent.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached for an empty or missing path, or if encoding threw; the path is sent as
            // returned.
            result.clear();
            result.put("path", path);
            callbackContext.success(JsonUtils.toJson(result));
        }
    }

    //查询初始语句
    private void fetchSpeechInfo(String taskId,String oldtaskId,String attachId,String applicantNum,String applicantName,
                                      String applicantAge,String personNum) {
        // The loading dialog is closed by StatementCallback on failure, or by
        // StatementDialogRunnable once the answer is parsed.
        showProgress("加载中");
        //查询服务器
        String url = ResultUrls.apiQueryUrl;
        Map<String, String> map = new HashMap<>();
        // The query is keyed by the old task id, the part after the dot in execute.
        map.put("taskId", oldtaskId);
        map.put("samplingType", "0");
        map.put("autoSpeak", "Y");
        // The parameters are serialised to JSON, signed by GatewayClient under the name speechInfo,
        // and appended to the base URL as returned.
        url =
            url + GatewayClient.buildSignedParams(JSON.toJSONString(map), "speechInfo");
        // A new client is built for each query with connection retries off, so a dropped
        // connection goes straight to StatementCallback.onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new StatementCallback(this, attachId, taskId, oldtaskId, applicantNum, applicantName, applicantAge,
                personNum));
    }

    public ProgressDialog showProgress(CharSequence message) {
        // One dialog is reused and only its message is updated. It is shown only when it is not
        // already showing and the activity is not finishing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(cordova.getActivity());
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing() && !cordova.getActivity().isFinishing()) {
            progressDialog.show();
        }
        return progressDialog;
    }

    public void dismissProgress() {
        // Does nothing when no dialog exists or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

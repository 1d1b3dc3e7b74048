/*
 * Cordova plugin that opens the photo screen for a task attachment and returns the picture to the
 * page as Base64 JPEG text. execute stores the callback and arguments, and launchTakePhoto then
 * either asks for the camera permission or starts TakePhoto for a result. onActivityResult decodes
 * the file at the returned path, encodes it and answers the stored callback. Because the callback
 * is kept in a field, each execute replaces the callback that a later result answers.
 */
package com.telvavo.adouble.aidr.cordova;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.util.Base64;

import com.telvavo.adouble.aidr.ui.LoginActivity;
import com.telvavo.adouble.aidr.ui.TabActivity;
import com.telvavo.adouble.aidr.ui.TakePhoto;
import com.telvavo.adouble.aidr.utils.JsonUtils;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照插件
 */
public class Camera extends CordovaPlugin {

    private CallbackContext callbackContext;
    private JSONObject args;
    /**
     * Reused for every answer and cleared before each put, so a failure answer never carries an
     * earlier path and a path answer never carries an earlier error.
     */
    private Map<String, String> result = new HashMap<>();

    private void launchTakePhoto(String attachId, String taskId) {
        // Without the camera permission, only the request with code 3 is made: no screen opens and
        // the stored callback is not answered on this path.
        if(ContextCompat.checkSelfPermission(cordova.getActivity(), permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(cordova.getActivity(),new String[]{permission.CAMERA}, 3);
        }else{
            Intent intent = new Intent(cordova.getActivity(), TakePhoto.class);
            intent.putExtra("attachId", attachId);
            intent.putExtra("taskId", taskId);
            // Request code 9901 is not checked in onActivityResult, which handles any result this
            // plugin receives.
            cordova.startActivityForResult(Camera.this, intent, 9901);
        }
    }

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        // This instance replaces any plugin held in the static fields of TabActivity and
        // LoginActivity.
        TabActivity.cordovaPlugin = this;
        LoginActivity.currentPlugin = this;
        if ("takePhoto".equals(action)) {
            // getJSONObject(0) and both getString calls throw JSONException when the first element
            // or either key is missing, and Cordova then gets that exception instead of true.
            args = data.getJSONObject(0);
            launchTakePhoto(args.getString("attachId"), args.getString("taskId"));
        }
        // Returns true for every action, so an unknown action is accepted but its callback is
        // never answered.
        return true;
    }

    /**
     * 拍照返回：将照片转为 Base64 后回传给页面
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtils.error("aaaaaa",resultCode+"");
        // Any other result code, such as a cancel, leaves the callback unanswered.
        if (resultCode == Activity.RESULT_OK) {
            String path = intent.getStringExtra("path");
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                // No readable photo at the path: the page gets the failure answer of a missing local file.
                result.clear();
                result.put("error", "本地没有数据");
                callbackContext.error(JsonUtils.toJson(result));
                return;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting; Base64.DEFAULT below also breaks the text
            // into lines of 76 characters.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            try {
                baos.flush();
                baos.close();
                String base64Image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                LogUtils.error("path666",base64Image+"");
                result.clear();
                result.put("path", base64Image);
                callbackContext.success(JsonUtils.toJson(result));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}

/*
 * Static helpers for media records and connectivity: building a dated storage path, testing for an
 * empty applicant number, matching one task code, preparing the JSON that opens the task detail
 * page, and querying the active network.
 */
package com.telvavo.adouble.aidr.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.model.Media;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MediaUtils {


    /**
     * 构建媒体文件路径
     * 格式：yyyyMMdd/taskId/attachId + suffix
     * @param media 媒体对象
     * @param suffix 文件后缀
     * @return 构建后的文件路径
     */
    public static String buildMediaPath(Media media, String suffix) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition position = new ParsePosition(0);
        // Parsing starts at index 0 of createTime; if the text does not match the pattern, parse
        // returns null and the format call below throws.
        Date createTime = formatter.parse(media.getCreateTime(), position);
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = dateFormatter.format(createTime);
        // For taskId T, attachId A and suffix ".jpg", the result is the eight-digit creation date
        // followed by "/T/A.jpg".
        return formattedDate + "/" + media.getTaskId() + "/" + media.getAttachId() + suffix;

    }


    /**
     * 检查媒体是否没有申请人
     * @param media 媒体对象
     * @return 如果没有申请人返回true，否则返回false
     */
    public static boolean hasNoApplicant(Media media) {
        // True only for an exactly empty applicant number, the same test as hasNoApplicantNum; it
        // throws if getApplicantNum returns null.
        return media.getApplicantNum().equals("");
    }

    /**
     * 检查媒体是否没有申请人编号
     * @param media 媒体对象
     * @return 如果没有申请人编号返回true，否则返回false
     */
    public static boolean hasNoApplicantNum(Media media) {
        return media.getApplicantNum().equals("");
    }

    /**
     * 检查任务代码是否为特殊任务代码
     * @param taskCode 任务代码
     * @return 如果是特殊任务代码返回true，否则返回false
     */
    public static boolean isSpecialTaskCode(String taskCode) {
        return "P0088".equals(taskCode);
    }

    /**
     * 构建任务详情JSON，并将任务id存入缓存
     */
    public static String buildTaskDetailJson(Media media) {
        // The cache entry under "taskId" is written before the JSON is built, so each call
        // replaces any earlier entry even if the returned string is never used.
        Map<String, Object> cache = MyApplication.getCache();
        
        JSONObject taskObject = new JSONObject();
        taskObject.put("taskIdNext", media.getTaskId());
        taskObject.put("Taskstatu", "1");
        cache.put("taskId", taskObject);

        JSONObject detailJson = new JSONObject();
        detailJson.put("title", "任务详情");
        detailJson.put("url", "pactera_other/task_info.html");
        detailJson.put("urlType", "01");
        detailJson.put("openCode", "2");
        detailJson.put("moduleCode", "");
        detailJson.put("menuArray", new JSONArray());
        return detailJson.toString();
    }

    /**
     * 检查WiFi是否连接
     * @return 如果WiFi已连接返回true，否则返回false
     */
    public static boolean isWifiConnected() {
        // Relies on MyApplication.appContext being set; returns false when no network is active or
        // the active one is not WiFi.
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.appContext
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // False for a null context or no active network; otherwise this returns the active
            // network's isAvailable value.
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }
}

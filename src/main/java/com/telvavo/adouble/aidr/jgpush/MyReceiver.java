/*
 * Handles JPush broadcast intents by their action string, after logging the title, alert and extra
 * strings from the intent's extras. A registration broadcast always stores the registration id in
 * app-info preferences under RegistrationId. When the record file on external storage is absent,
 * it also appends the id there through appendLine, createFile and ensureDirectory. Connection
 * changes are only logged. Message, notification-received, notification-opened, rich-push and
 * unmatched actions each launch WelcomeActivity carrying the original extras. Exceptions raised
 * inside onReceive are caught and logged.
 */
package com.telvavo.adouble.aidr.jgpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.telvavo.adouble.aidr.ui.WelcomeActivity;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 自定义JIGUANG接收类, 用于接收极光推送的消息
 */
public class MyReceiver extends BroadcastReceiver {
	 /**
	  * Appends text plus CRLF to the file at folderPath + fileName, creating folders and the file if
	  * needed. Returns true only when the write finished; any exception yields false.
	  */
	 private boolean appendLine(String text, String folderPath, String fileName){  
	        // createFile creates only the last folder level through mkdir. The check below uses
	        // mkdirs instead, which also creates missing parents if that first attempt left no
	        // file.
	        createFile(folderPath,fileName);  
	        String line = folderPath + fileName; // 文件路径+文件名   
	        text += "\r\n";  
	        boolean flag = false;  
	        try {  
	                File file = new File(line); // 文件不存在则创建
	                if(!file.exists()){  
	                        file.getParentFile().mkdirs();  
	                        file.createNewFile();  
	                }  
	                // Mode rwd makes each content write go synchronously to the storage device.
	                RandomAccessFile randomFile = new RandomAccessFile(file,"rwd");    
	                long fileLength = file.length();  
	                // Seeking to the current length turns the write into an append; for example, a
	                // 10-byte file receives the new bytes starting at offset 10.
	                randomFile.seek(fileLength);  
	                // getBytes encodes with the platform default charset.
	                randomFile.write(text.getBytes());  
	                randomFile.close();  
	                flag = true;  
	        } catch (Exception e) { }  
	        // flag stays false if any step throws, because the empty catch leaves it unchanged.
	        return flag;  
	}  

    @Override
    public void onReceive(Context context, Intent intent) {
    	LogUtils.error("PushLog","onReceive");
        try {
            Bundle bundle = intent.getExtras();
            LogUtils.error("PushLog","EXTRA_NOTIFICATION_TITLE"+bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
            LogUtils.error("PushLog","EXTRA_ALERT"+bundle.getString("cn.jpush.android.ALERT"));
            LogUtils.error("PushLog","EXTRA_EXTRA"+bundle.getString("cn.jpush.android.EXTRA"));
            
            
            // Actions and extra keys are matched as literal strings equal to the JPush SDK's
            // constant values.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                String recordPath=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"aaaa/接收Registration.text";
		        File file = new File(recordPath);
		        // The id goes into the file only when no file exists yet, so later registration
		        // ids are not appended.
		        if(!file.exists())
		        {
		        	LogUtils.debug("JIGUANG-Example", "[MyReceiver] 接收Registration Id : "+"!file.exists()===="+!file.exists());
			        appendLine(regId, 
			        		   Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"aaaa/", 
			        		   "接收Registration.text");			     
		        }
                // commit writes synchronously, and unlike the file, the preference is overwritten
                // on every registration broadcast.
                PrefsUtils.getAppInfoPrefs(context).edit().putString("RegistrationId", regId).commit();
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                handleMessage(context, bundle);
                Intent welcomeIntent=new Intent(context, WelcomeActivity.class);
           	 	// putExtras copies the whole push bundle, so WelcomeActivity can read the same
           	 	// JPush keys.
           	 	welcomeIntent.putExtras(bundle);
        		// NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP
        		// reuses an existing WelcomeActivity by removing the activities above it.
        		welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		context.startActivity(welcomeIntent);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                
                Intent welcomeIntent=new Intent(context, WelcomeActivity.class);
           	 	welcomeIntent.putExtras(bundle);
        		welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		context.startActivity(welcomeIntent);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            	
            	Intent welcomeIntent=new Intent(context, WelcomeActivity.class);
           	 	welcomeIntent.putExtras(bundle);
        		welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		context.startActivity(welcomeIntent);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtils.debug("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
                Intent welcomeIntent=new Intent(context, WelcomeActivity.class);
           	 	welcomeIntent.putExtras(bundle);
        		welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		context.startActivity(welcomeIntent);
            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The value defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtils.debug("JIGUANG-Example", "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
            } else {
                //其他消息也跳转到欢迎页面
            	Intent welcomeIntent=new Intent(context, WelcomeActivity.class);
           	 	welcomeIntent.putExtras(bundle);
        		welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		context.startActivity(welcomeIntent);
            }
        } catch (Exception e){
        	// Catches exceptions from any branch, including a null bundle or a failed
        	// startActivity, so the receiver returns normally after logging.
        	LogUtils.error("PushLog","极光接受消息失败");
         }
    }

    private void handleMessage(Context context, Bundle bundle){
    	
    }
    
	 /**
	  * The path is joined by plain concatenation, so folderPath must end with a separator; the
	  * receiver passes one ending in '/'. The method returns the File even when createNewFile
	  * throws.
	  */
	 private static File createFile(String folderPath, String fileName) {  
	        ensureDirectory(folderPath);
	        File file = null;  
	        try {  
	        	file = new File(folderPath+fileName);  
	        	if (!file.exists()) {  
	        		file.createNewFile();  
	        	}  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	        return file;  
	    }
	    /**
	     * mkdir creates only the last path level. If parent folders are missing, nothing is
	     * created and no error is reported.
	     */
	    public static void ensureDirectory(String path)
	    {
	        try 
	        {           		         	
	    		File f = new File(path);
	    		if (!f.exists())
	    			f.mkdir();
	        } 
	        catch (Exception e) 
	        { 
	        }
	    }
}

/*
 * Receives JPush SDK callbacks. Alias, tag, tag-check and mobile-number operation results are
 * logged, passed to the shared OperatorDispatcher instance, and then handed to the superclass.
 * Custom messages and command results are only logged before the superclass call. Opening a
 * notification brings up WelcomeActivity when the system can resolve it.
 */
package com.telvavo.adouble.aidr.jgpush;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.telvavo.adouble.aidr.ui.WelcomeActivity;
import com.telvavo.adouble.aidr.utils.LogUtils;

//用类似于BroadcastReceiver的方式受到极光推送的消息
public  class MyJPushMessageReceiver extends JPushMessageReceiver {
	  @Override
	  public void onAliasOperatorResult(Context context, JPushMessage message)
	  {
		  LogUtils.error("PushLog","onAliasOperatorResult");
	    // The dispatcher runs before super, so the app's handling happens ahead of whatever the
	    // base receiver does with the same result.
	    OperatorDispatcher.getInstance().onAliasOperatorResult(context, message);
	    super.onAliasOperatorResult(context, message);
	  }

	  @Override
	  public void onCheckTagOperatorResult(Context context, JPushMessage message)
	  {
		  LogUtils.error("PushLog","onCheckTagOperatorResult");
	    OperatorDispatcher.getInstance().onCheckTagOperatorResult(context, message);
	    super.onCheckTagOperatorResult(context, message);
	  }

	  @Override
	  public void onMobileNumberOperatorResult(Context context, JPushMessage message)
	  {
		  LogUtils.error("PushLog","onMobileNumberOperatorResult");
	    OperatorDispatcher.getInstance().onMobileNumberOperatorResult(context, message);
	    super.onMobileNumberOperatorResult(context, message);
	  }

	  @Override
	  public void onTagOperatorResult(Context context, JPushMessage message)
	  {
		  LogUtils.error("PushLog","onTagOperatorResult");
	    OperatorDispatcher.getInstance().onTagOperatorResult(context, message);
	    super.onTagOperatorResult(context, message);
	  }
	@Override
	public void onMessage(Context context, CustomMessage customMessage) {
		
		// Each field is dereferenced with toString, so extra, title and message must be non-null
		// for the call to reach super.
		LogUtils.error("PushLog","customMessage"+customMessage.toString());
		LogUtils.error("PushLog","extra"+customMessage.extra.toString());
		LogUtils.error("PushLog","title"+customMessage.title.toString());
		LogUtils.error("PushLog","message"+customMessage.message.toString());
		super.onMessage(context,customMessage);
		
	}

	@Override
	public void onNotifyMessageOpened(Context context, NotificationMessage notification) {
		 
		LogUtils.error("PushLog","onNotifyMessageOpened");
	       Intent mIntent = new Intent(context, WelcomeActivity.class);
	       // NEW_TASK is needed because a receiver context is not an Activity. CLEAR_TOP drops any
	       // activities above an existing WelcomeActivity in its task.
	       mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
	       // A null result means no activity matches the intent, so startActivity is skipped
	       // instead of throwing ActivityNotFoundException.
	       if(context.getPackageManager().resolveActivity(mIntent, 0)!=null){
	    	   context.startActivity(mIntent);  
	       }
		super.onNotifyMessageOpened(context, notification);
	}

	@Override
	public void onCommandResult(Context context, CmdMessage commandResult) {
		LogUtils.error("PushLog","onCommandResult");
		super.onCommandResult(context, commandResult);
	}

}

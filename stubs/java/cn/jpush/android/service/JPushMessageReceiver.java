/*
 * Stand-in for the JPush push client (not served by any registry here): the receiver that the app
 * subclasses to get push messages as callbacks. A message arrives as a broadcast with the action
 * cn.jpush.android.intent.RECEIVE_MESSAGE (the app's manifest registers the subclass for it) and
 * the extra "message_type": MESSAGE_TYPE_CUSTOM goes to onMessage with the extras
 * cn.jpush.android.MESSAGE, cn.jpush.android.TITLE and cn.jpush.android.EXTRA;
 * MESSAGE_TYPE_NOTIFICATION_OPENED goes to onNotifyMessageOpened. The callbacks do nothing here;
 * the app overrides the ones it needs.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final int MESSAGE_TYPE_CUSTOM = 1;
    public static final int MESSAGE_TYPE_NOTIFICATION_OPENED = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra(EXTRA_MESSAGE_TYPE, 0);
        if (type == MESSAGE_TYPE_CUSTOM) {
            CustomMessage message = new CustomMessage();
            message.message = text(intent, "cn.jpush.android.MESSAGE");
            message.title = text(intent, "cn.jpush.android.TITLE");
            message.extra = text(intent, "cn.jpush.android.EXTRA");
            onMessage(context, message);
        } else if (type == MESSAGE_TYPE_NOTIFICATION_OPENED) {
            onNotifyMessageOpened(context, new NotificationMessage());
        }
    }

    private static String text(Intent intent, String name) {
        String value = intent.getStringExtra(name);
        return value == null ? "" : value;
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }
}

/*
 * Stand-in for the JPush push client (not served by any registry here): a notification that the
 * user opened, as JPushMessageReceiver hands it to onNotifyMessageOpened.
 */
package cn.jpush.android.api;

public class NotificationMessage {
}

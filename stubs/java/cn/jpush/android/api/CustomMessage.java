/*
 * Stand-in for the JPush push client (not served by any registry here): a custom (in-app) message
 * as JPushMessageReceiver hands it to onMessage.
 */
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String title;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "', title='" + title + "', extra='" + extra + "'}";
    }
}

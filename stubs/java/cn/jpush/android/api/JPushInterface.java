/*
 * Stand-in for the JPush push client (not served by any registry here). No push server can be
 * reached from here, so starting the client registers nothing: no registration id is issued and
 * no message is fetched. Messages reach the app only as the broadcasts that the client would send
 * (see JPushMessageReceiver for their form).
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }
}

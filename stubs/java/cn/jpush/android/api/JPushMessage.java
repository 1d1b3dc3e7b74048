/*
 * Stand-in for the JPush push client (not served by any registry here): the result of an alias,
 * tag or mobile-number operation, the type of JPushMessageReceiver's operator callbacks.
 */
package cn.jpush.android.api;

public class JPushMessage {
}

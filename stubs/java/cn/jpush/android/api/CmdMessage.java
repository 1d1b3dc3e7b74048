/*
 * Stand-in for the JPush push client (not served by any registry here): the result of a client
 * command, the type of JPushMessageReceiver.onCommandResult.
 */
package cn.jpush.android.api;

public class CmdMessage {
}

/*
 * Main-thread message handler that turns result codes into toasts, progress-dialog changes and
 * exits on RecordVideoChildActivity. Codes 1 and 2 report script fetch failure or success, 3 shows
 * the progress dialog, and 5 dismisses it. Code 4 reads the activity's playRequestId, playingIndex
 * and broadcastMode to decide the outcome. Other codes are ignored.
 */
package com.telvavo.adouble.aidr.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telvavo.adouble.aidr.utils.LogUtils;

/**
 * 处理话术获取、语音获取及入库结果的消息
 */
class RecordVideoChildHandler extends Handler {
    final RecordVideoChildActivity activity;
    RecordVideoChildHandler(RecordVideoChildActivity activity){
        this.activity= activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what ==1){
            Toast.makeText(activity, "获取话术失败，使用通用话术", Toast.LENGTH_SHORT).show();
        }else if (msg.what ==2){
            Toast.makeText(activity, "获取话术成功", Toast.LENGTH_SHORT).show();
        }
        else  if (msg.what ==3){
            activity.showProgressDialog("请稍后……");
        }else if (msg.what == 4){
            LogUtils.error("wangwu","isGetVoice:" +activity.playRequestId
                    +"----isPutDb:" +activity.playingIndex+"----voice_play_type:" +activity.broadcastMode);
            // Mode 1 checks both flags: playRequestId 0 means the voice fetch failed, playingIndex
            // 0 means the database insert failed, and only both equal to 1 counts as success.
            // These are independent ifs, so more than one can run for a single message.
            if (activity.broadcastMode ==1) {
                if (activity.playRequestId == 0){
                    LogUtils.error("wangwu", "获取语音失败");
                    activity.dismissProgressDialog();
                    // Retry through errorDialog is offered while playCount is below 5. For
                    // example, playCount 4 shows the dialog, while playCount 5 shows a toast and
                    // finishes the activity.
                    if (activity.playCount < 5){
                        // The isShowing check keeps a repeated code 4 from showing the same dialog
                        // twice.
                        if (!activity.errorDialog.isShowing()){
                            activity.errorDialog.show();
                        }
                    }else {
                        Toast.makeText(activity.getApplicationContext(), "获取语音失败,请退出重试", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                }
                if (activity.playingIndex == 0){
                    LogUtils.error("wangwu","语音插入数据库失败");
                    activity.dismissProgressDialog();
                    Toast.makeText(activity.getApplicationContext(), "插入数据库失败,请退出重试", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
                if (activity.playRequestId == 1 && activity.playingIndex == 1){
                    LogUtils.error("wangwu", "此次下一步按钮成功");
                    activity.dismissProgressDialog();
                }
            }else if (activity.broadcastMode ==2){
                //人工播报回调
                if (activity.playingIndex == 0){
                    // Mode 2 reads only playingIndex: 0 makes the activity exit, 1 marks the end
                    // of the manual broadcast, and any other value changes nothing.
                    LogUtils.error("wangwu","人工插入数据库失败");
                    activity.dismissProgressDialog();
                    Toast.makeText(activity.getApplicationContext(), "插入数据库失败,请退出重试", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }else if (activity.playingIndex == 1){
                    //播报完毕操作
                    LogUtils.error("wangwu", "人工播报结束");
                    activity.dismissProgressDialog();
                }
            }else if (activity.broadcastMode == 3){
                // Mode 3 repeats mode 1's fetch check but ignores playingIndex, so playRequestId 1
                // alone counts as success.
                if (activity.playRequestId == 0){
                    LogUtils.error("wangwu", "获取语音失败");
                    activity.dismissProgressDialog();
                    if (activity.playCount < 5){
                        if (!activity.errorDialog.isShowing()){
                            activity.errorDialog.show();
                        }
                    }else {
                        Toast.makeText(activity.getApplicationContext(), "获取语音失败,请退出重试", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                }
                if (activity.playRequestId == 1){
                    LogUtils.error("wangwu", "此次下一步按钮成功");
                    activity.dismissProgressDialog();
                }
            }

        }else if (msg.what == 5){
            // Code 5 is sent by RecordVideoChildPreparedListener once the media player is
            // prepared.
            activity.dismissProgressDialog();
        }
    }
}

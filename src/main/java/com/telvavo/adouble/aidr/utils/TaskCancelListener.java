package com.telvavo.adouble.aidr.utils;

import android.content.DialogInterface;

/**
 * 任务取消监听器
 * 对话框被取消时取消任务
 */
class TaskCancelListener implements DialogInterface.OnCancelListener {
    // 持有ZipExtractTask的引用
    final ZipExtractTask task;

    /**
     * 构造方法
     * @param task 任务实例
     */
    TaskCancelListener(ZipExtractTask task) {
        // Runs only when the dialog is cancelled, such as by back press, not on a plain dismiss().
        // True is passed to cancel.
        this.task = task;
    }

    /**
     * 取消事件处理方法
     * 当对话框被取消时，取消任务
     * @param dialog 被取消的对话框
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // 取消任务
        this.task.cancel(true);
    }
}

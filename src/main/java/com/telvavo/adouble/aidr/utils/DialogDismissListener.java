package com.telvavo.adouble.aidr.utils;

import android.view.View;

/**
 * 对话框关闭监听器
 * 点击时关闭对话框
 */
class DialogDismissListener implements View.OnClickListener {
    // 持有ExitConfirmDialog的引用
    final ExitConfirmDialog dialog;

    /**
     * 构造方法
     * @param dialog 对话框实例
     */
    DialogDismissListener(ExitConfirmDialog dialog) {
        // Closes the given dialog on any click of the view this is set on.
        this.dialog = dialog;
    }

    /**
     * 点击事件处理方法
     * 关闭对话框
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // 关闭对话框
        this.dialog.dismiss();
    }
}

package com.telvavo.adouble.aidr.utils;

import android.view.View;

/**
 * 视图对话框关闭监听器
 * 点击时关闭对话框
 */
class ViewDismissListener implements View.OnClickListener {
    // 持有ViewDialog的引用
    final ViewDialog dialog;

    /**
     * 构造方法
     * @param dialog 视图对话框实例
     */
    ViewDismissListener(ViewDialog dialog) {
        // Closes the given view dialog on any click of the view this is set on.
        this.dialog = dialog;
    }

    /**
     * 点击事件处理方法
     * 关闭视图对话框
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // 关闭视图对话框
        this.dialog.dismiss();
    }
}

package com.telvavo.adouble.aidr.utils;

import android.view.View;

import com.telvavo.adouble.aidr.ui.view.PopupDialog;

/**
 * 弹出对话框关闭监听器
 * 点击时关闭对话框
 */
class PopupDismissListener implements View.OnClickListener {
    // 持有PopupDialog的引用
    final PopupDialog dialog;

    /**
     * 构造方法
     * @param dialog 弹出对话框实例
     */
    PopupDismissListener(PopupDialog dialog) {
        // Closes the given popup dialog on any click of the view this is set on.
        this.dialog = dialog;
    }

    /**
     * 点击事件处理方法
     * 关闭弹出对话框
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // 关闭弹出对话框
        this.dialog.dismiss();
    }
}

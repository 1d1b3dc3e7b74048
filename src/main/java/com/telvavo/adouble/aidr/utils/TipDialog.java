/*
 * Non-cancellable dialog built from the tip_dialog layout. Its getters hand the title, message and
 * confirm views to callers, who fill them in and wire them up. The window width is set to 30% of
 * the display width.
 */
package com.telvavo.adouble.aidr.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvavo.adouble.aidr.R;

/**
 * 通用提示对话框类
 * 继承自Dialog，实现了基本的对话框功能
 */
public class TipDialog extends Dialog {

    // 标题视图
    private TextView titleView;
    // 确认按钮视图
    private TextView confirmView;
    // 消息内容视图
    private TextView messageView;

    // 上下文，用于获取窗口管理
    private Context context;

    /**
     * 构造方法
     * @param context 上下文，用于创建对话框
     */
    public TipDialog(Context context) {
        // 使用自定义主题创建对话框
        super(context, R.style.custom_dialog);
        this.context = context;
    }

    /**
     * 获取标题视图
     * @return 标题视图
     */
    public TextView getTitleView() {
        // Null until onCreate has run, which happens when the dialog is first shown or created, so
        // callers set texts and listeners after that.
        return titleView;
    }

    /**
     * 获取确认按钮视图
     * @return 确认按钮视图
     */
    public TextView getConfirmView() {
        return confirmView;
    }

    /**
     * 获取消息内容视图
     * @return 消息内容视图
     */
    public TextView getMessageView() {
        return messageView;
    }



    /**
     * 创建对话框方法
     * 初始化对话框的布局和样式
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置对话框内容视图
        setContentView(R.layout.tip_dialog);
        // 设置对话框不可取消
        setCancelable(false);

        // 设置对话框宽度为屏幕的30%
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        // Example: a 1080 px wide display gives a 324 px dialog; the height keeps the value the
        // layout parameters already had.
        lp.width = (int) (d.getWidth() * 0.3);
        getWindow().setAttributes(lp);

        // 初始化对话框中的视图组件
        this.titleView = findViewById(R.id.dialog_title);
        this.messageView = findViewById(R.id.dialog_msg);
        this.confirmView = findViewById(R.id.dialog_confirm);
    }
}

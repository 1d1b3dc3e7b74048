package com.telvavo.adouble.aidr.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvavo.adouble.aidr.R;

/**
 * Asked when the review screen's "完成" is pressed: the caller sets both buttons. Confirm keeps
 * the user on the review screen; cancel leaves it for the file manager.
 */
public class FinishDialog extends Dialog {
    private final TextView confirmButton;
    private final TextView cancelButton;

    public FinishDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.layout_update_two_button);
        setCancelable(false);
        ((TextView) findViewById(R.id.title_view)).setText("提示");
        ((TextView) findViewById(R.id.message_view)).setText("视频已保存，是否前往文件管理上传？");
        findViewById(R.id.text_content_view).setVisibility(View.GONE);
        cancelButton = (TextView) findViewById(R.id.btn_left);
        cancelButton.setText("前往文件管理");
        confirmButton = (TextView) findViewById(R.id.btn_right);
        confirmButton.setText("继续预览");
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }

    public TextView getCancelButton() {
        return cancelButton;
    }
}

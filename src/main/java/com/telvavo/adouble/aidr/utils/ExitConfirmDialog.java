package com.telvavo.adouble.aidr.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvavo.adouble.aidr.R;

/**
 * Told when the storage settings could not be fetched: the caller sets what the confirm button
 * does (leave the app); cancel only closes the dialog.
 */
public class ExitConfirmDialog extends Dialog {
    private final Button confirmButton;

    public ExitConfirmDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.layout_update_two_button);
        setCancelable(false);
        ((TextView) findViewById(R.id.title_view)).setText("提示");
        ((TextView) findViewById(R.id.message_view)).setText("获取存储配置失败，请退出后重试");
        findViewById(R.id.text_content_view).setVisibility(View.GONE);
        Button cancelButton = (Button) findViewById(R.id.btn_left);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new DialogDismissListener(this));
        confirmButton = (Button) findViewById(R.id.btn_right);
        confirmButton.setText("退出");
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    public View getConfirmView() {
        return getConfirmButton();
    }
}

package com.telvavo.adouble.aidr.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvavo.adouble.aidr.R;

/**
 * Asked when the back key is pressed on the review screen: the caller sets both buttons. Confirm
 * keeps the user on the review screen; cancel leaves it.
 */
public class BackDialog extends Dialog {
    private final TextView confirmButton;
    private final TextView cancelButton;

    public BackDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.layout_update_two_button);
        setCancelable(false);
        ((TextView) findViewById(R.id.title_view)).setText("提示");
        ((TextView) findViewById(R.id.message_view)).setText("确定退出视频预览吗？");
        findViewById(R.id.text_content_view).setVisibility(View.GONE);
        cancelButton = (TextView) findViewById(R.id.btn_left);
        cancelButton.setText("退出");
        confirmButton = (TextView) findViewById(R.id.btn_right);
        confirmButton.setText("留在本页");
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }

    public TextView getCancelButton() {
        return cancelButton;
    }
}

package com.telvavo.adouble.aidr.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvavo.adouble.aidr.R;

/**
 * Shown on the recording screens after a warning banner (wrong number of people in the picture, a
 * prohibited word): the recording cannot go on. The caller sets what the only button does (leave
 * the screen); back does not close it.
 */
public class FinishConfirmDialog extends Dialog {
    private final Button confirmButton;

    public FinishConfirmDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.layout_update_one_button);
        setCancelable(false);
        ((TextView) findViewById(R.id.title_view)).setText("提示");
        ((TextView) findViewById(R.id.message_view)).setText("本次录制不符合要求，请退出后重新录制");
        findViewById(R.id.text_content_view).setVisibility(View.GONE);
        confirmButton = (Button) findViewById(R.id.btn_right);
        confirmButton.setText("确定");
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    public View getConfirmView() {
        return getConfirmButton();
    }
}

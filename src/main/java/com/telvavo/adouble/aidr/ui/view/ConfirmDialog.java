package com.telvavo.adouble.aidr.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvavo.adouble.aidr.R;

/**
 * Offered after login when no gesture password is set: set one now, or skip to TabActivity. The
 * context must be an Activity; skipping finishes it.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.layout_update_two_button);
        setCancelable(false);
        ((TextView) findViewById(R.id.title_view)).setText("提示");
        ((TextView) findViewById(R.id.message_view)).setText("是否设置手势密码？");
        findViewById(R.id.text_content_view).setVisibility(View.GONE);
        Button skipButton = (Button) findViewById(R.id.btn_left);
        skipButton.setText("跳过");
        skipButton.setOnClickListener(new DialogTabLaunchListener(this, context));
        Button patternButton = (Button) findViewById(R.id.btn_right);
        patternButton.setText("设置");
        patternButton.setOnClickListener(new GestureSettingClickListener(this, context));
    }
}

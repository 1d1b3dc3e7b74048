package com.telvavo.adouble.aidr.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvavo.adouble.aidr.R;

/**
 * Offered after a save: the gesture password (check it if one is set, else set one) or skip to
 * TabActivity. The context must be an Activity; both buttons finish or leave it.
 */
public class PatternDialog extends Dialog {

    public PatternDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.layout_update_two_button);
        setCancelable(false);
        ((TextView) findViewById(R.id.title_view)).setText("提示");
        ((TextView) findViewById(R.id.message_view)).setText("保存成功，是否使用手势密码？");
        findViewById(R.id.text_content_view).setVisibility(View.GONE);
        Button skipButton = (Button) findViewById(R.id.btn_left);
        skipButton.setText("跳过");
        skipButton.setOnClickListener(new PatternDialogTabLaunchListener(this, context));
        Button patternButton = (Button) findViewById(R.id.btn_right);
        patternButton.setText("手势密码");
        patternButton.setOnClickListener(new PatternPswClickListener(this, context));
    }
}

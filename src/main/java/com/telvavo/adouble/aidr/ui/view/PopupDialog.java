package com.telvavo.adouble.aidr.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvavo.adouble.aidr.R;

/**
 * Asked when the voice sample matched the script poorly: record again (closes the dialog) or save
 * it anyway. The caller sets what the confirm button does.
 */
public class PopupDialog extends Dialog {
    private final Button confirmButton;

    public PopupDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.layout_update_two_button);
        setCancelable(false);
        ((TextView) findViewById(R.id.title_view)).setText("提示");
        ((TextView) findViewById(R.id.message_view)).setText("您录制的话述匹配度不达标，是否仍要保存？");
        findViewById(R.id.text_content_view).setVisibility(View.GONE);
        Button cancelButton = (Button) findViewById(R.id.btn_left);
        cancelButton.setText("重新录制");
        cancelButton.setOnClickListener(new DismissListener(this));
        confirmButton = (Button) findViewById(R.id.btn_right);
        confirmButton.setText("保存");
    }

    public Button getConfirmButton() {
        return confirmButton;
    }
}

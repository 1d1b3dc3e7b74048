/*
 * Screen where the user draws a new gesture password. onCreate reads the jumpFlg and flag extras,
 * both defaulting to 0, then wires the gesture view to report back to this activity. When the view
 * reports SET_OK, gesture login is turned on in AppSettings, TabActivity opens and this screen
 * closes. Other result codes are ignored.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.base.BaseActivity;
import com.telvavo.adouble.aidr.ui.view.ChaosGestureView;

import java.util.List;

public class SettingPatternPswActivity extends BaseActivity implements ChaosGestureView.GestureCallback{

    private int flag;
    private TextView actionText;
    private ChaosGestureView gestureView;
    private int jumpFlag;



    private void initViews(){
        this.actionText = (TextView) findViewById(R.id.action);
        this.gestureView = (ChaosGestureView) findViewById(R.id.gestureView);
        this.gestureView.setGestureCallBack(this);
        this.gestureView.reset();

        this.actionText.setOnClickListener(new SettingPatternPswCloseListener(this));
    }

    @Override
    public void onGestureResult(int code, List<ChaosGestureView.GesturePoint> origin, boolean result) {
        if(code == ChaosGestureView.SET_OK){
            AppSettings.setGestureEnabled(true);
            showToast("手势密码设置成功");
            Intent it = new Intent(this, TabActivity.class);
            startActivity(it);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pattern);

        // The extra key is jumpFlg, not jumpFlag; the value is only stored here.
        jumpFlag = getIntent().getIntExtra("jumpFlg", 0);
        flag = getIntent().getIntExtra("flag", 0);

        initViews();
    }



}

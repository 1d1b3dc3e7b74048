/*
 * A non-cancellable consent dialog for the privacy policy and the user agreement. Two phrases in
 * its description become clickable spans that open the matching document screens. The disagree
 * button only shows a toast, so agreeing is the only way past the dialog. Agreeing calls
 * submitAgreement, which sends a signed agreePrivacyClause request; AgreePrivacyCallback then
 * dismisses the dialog on success and uses loginBean to choose the next screen. context and
 * loginBean are package-visible so that callback and its UI tasks can reach them.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.bean.LoginBean;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.ui.ShowPrivacyActivity;
import com.telvavo.adouble.aidr.ui.ShowUserAgreementActivity;
import com.telvavo.adouble.aidr.utils.GatewayClient;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PrivacyDialog extends Dialog {

    /**
     * Must be an Activity, because AgreePrivacyCallback casts it to call runOnUiThread.
     */
    Context context;
    LoginBean loginBean;

    public PrivacyDialog(Context context, LoginBean loginBean) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.privacy_dialog);
        setCancelable(false);
        this.loginBean=loginBean;
        this.context=context;
        //设置Link
        TextView contextTv = (TextView) findViewById(R.id.privacy_warn_description_tv);
        String txt = contextTv.getText().toString();
        SpannableString spString = new SpannableString(txt);
        // indexOf returns -1 when the phrase is missing, and setSpan then throws for a negative
        // start. The layout text must therefore contain both phrases exactly.
        int textIndex = txt.indexOf("示例公司隐私政策");
        PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan();
        spString.setSpan(privacyPolicySpan, textIndex, textIndex + "示例公司隐私政策".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textIndex = txt.indexOf("示例公司智能双录用户协议");
        UserAgreementSpan userAgreementSpan = new UserAgreementSpan();
        spString.setSpan(userAgreementSpan, textIndex, textIndex + "示例公司智能双录用户协议".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contextTv.setText(spString);
        // LinkMovementMethod routes taps to the spans' onClick; without it the spans would draw
        // but not respond.
        contextTv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a tapped span from flashing a selection background.
        contextTv.setHighlightColor(Color.TRANSPARENT);
        TextView disagreeTextView = (TextView) findViewById(R.id.tv_no_agree);
        disagreeTextView.setOnClickListener(new AgreementToastListener(this, context));
        TextView agreeTextView = (TextView) findViewById(R.id.tv_agree);
        agreeTextView.setOnClickListener(new AgreeClickListener(this));
    }
    @Override
    public void show() {
        super.show();
        // On each show() the window is resized to wrap its content and centered on screen.
        WindowManager.LayoutParams attr = this.getWindow().getAttributes();
        attr.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(attr);
    }


    /**
     * Opens the privacy policy screen. updateDrawState keeps ClickableSpan's default link colour
     * and underline.
     */
    private class PrivacyPolicySpan extends ClickableSpan {


        public PrivacyPolicySpan() {
        }

        @Override
        public void onClick(View widget) {
            Intent intent=new Intent(context,ShowPrivacyActivity.class);
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
        }
    }

    /**
     * Opens the user agreement screen with the same default link styling.
     */
    private class UserAgreementSpan extends ClickableSpan {


        public UserAgreementSpan() {
        }

        @Override
        public void onClick(View widget) {
            Intent intent=new Intent(context,ShowUserAgreementActivity.class);
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
        }
    }


    /**
     * Sends the stored userCode (empty if never saved) as signed query parameters for
     * agreePrivacyClause, appended to apiQueryUrl. A new client is built on every call. The reply
     * arrives asynchronously in AgreePrivacyCallback.
     */
    final void submitAgreement() {
        SharedPreferences prefs = PrefsUtils.getAppInfoPrefs(context);
        String userCode = prefs.getString("userCode", "");
        String url = ServerConfig.ResultUrls.apiQueryUrl;
        Map<String, String> map = new HashMap<>();
        map.put("userCode", userCode);

        // fastjson turns the one-entry map into JSON of the form {"userCode":"..."} before
        // GatewayClient signs it.
        String json = JSON.toJSONString(map);
        String params = GatewayClient.buildSignedParams(json, "agreePrivacyClause");
        url = url + params;

        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        // Request.Builder defaults to GET, so everything is sent in the URL's query string.
        Request request = builder.url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new AgreePrivacyCallback(this));
    }

    }

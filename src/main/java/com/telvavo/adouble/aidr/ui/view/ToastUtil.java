/*
 * Shows messages through one static CustomToast, built on first use from the custom_toast layout
 * and centred vertically. Later calls only swap the text and call show again on that same
 * instance.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavo.adouble.aidr.R;

public class ToastUtil {

    private static Toast toast = null;

    public static void showToast(Context context, String result){
        if (toast==null){
            toast= new CustomToast(context);
            LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.custom_toast,null);
            TextView textView = (TextView) view.findViewById(android.R.id.message);
            // Only the first message is written straight into the inflated TextView; later ones go
            // through toast.setText.
            textView.setText(result);
            toast.setView(view); //显示自定义View
            toast.setGravity(Gravity.CENTER_VERTICAL,0,0);//设置Toast的位置
            toast.setDuration(Toast.LENGTH_SHORT);
        }else {
            toast.setText(result);//更换Toast中的内容
        }
        toast.show();
    }
}

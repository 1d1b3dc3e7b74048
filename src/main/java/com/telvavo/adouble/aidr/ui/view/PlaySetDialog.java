/*
 * A non-cancellable dialog with two mutually exclusive options for a playback setting, held in the
 * playSet flag and read through isPlaySet. The starting choice comes from the "playSet" int in
 * app-info preferences: 1 selects the first box and sets the flag to false, while any other value,
 * or a missing key, selects the second box and sets it to true. Nothing here writes the choice
 * back to preferences. The agree view is exposed through getAgreeView and gets no listener here.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

public class PlaySetDialog extends Dialog {

    private SharedPreferences prefs = PrefsUtils.getAppInfoPrefs(MyApplication.getAppContext());
    /**
     * True means the second option is selected; the two row listeners write this field directly.
     */
    boolean playSet = true;
    private Context context;
    TextView agreeView;

    public PlaySetDialog(Context ctx) {
        super(ctx, R.style.MyDialog);
        this.context = ctx;

        setContentView(R.layout.play_set_dialog);
        setCancelable(false);

        CheckBox firstCheckBox = (CheckBox) findViewById(R.id.first_checkBox);
        CheckBox secondCheckBox = (CheckBox) findViewById(androidx.constraintlayout.widget.R.id.checkbox);

        LinearLayout firstLayout = (LinearLayout) findViewById(R.id.layout_first);
        LinearLayout secondLayout = (LinearLayout) findViewById(R.id.layout_second);
        agreeView = (TextView) findViewById(R.id.tv_agree);//同意

        // This local shadows the field, so the branches below must use this.playSet to set the
        // flag.
        int playSet = prefs.getInt("playSet", 0);
        if(playSet==1){
            firstCheckBox.setChecked(true);
            secondCheckBox.setChecked(false);
            this.playSet = false;
        }else{
            firstCheckBox.setChecked(false);
            secondCheckBox.setChecked(true);
            this.playSet = true;
        }


        // Listeners go on the row layouts, and each one sets both boxes, keeping exactly one
        // checked whichever row is tapped.
        secondLayout.setOnClickListener(new SelectSecondCheckListener(this, firstCheckBox, secondCheckBox));
        firstLayout.setOnClickListener(new SelectFirstCheckListener(this, firstCheckBox, secondCheckBox));
    }




    public TextView getAgreeView(){
        return agreeView;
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
     * Returns true when the second option is selected.
     */
    public boolean isPlaySet(){
        return this.playSet;
    }
}

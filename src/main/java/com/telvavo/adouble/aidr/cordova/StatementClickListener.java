/*
 * Click handler on the statement dialog's title that turns the chosen supplementary steps into a
 * RecordVideoActivity launch. It reads the request details kept by the StatementCallback behind
 * its parent runnable and sends the activity result back to that Video plugin.
 */
package com.telvavo.adouble.aidr.cordova;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.bean.StatementBean;
import com.telvavo.adouble.aidr.ui.RecordVideoActivity;
import com.telvavo.adouble.aidr.ui.view.VoiceAnnouncementDialog;

class StatementClickListener implements View.OnClickListener{

    final StatementDialogRunnable parent;
    final VoiceAnnouncementDialog dialog;

    StatementClickListener(StatementDialogRunnable parent, VoiceAnnouncementDialog dialog){
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        StatementBean bean = parent.bean;
        // Nothing happens when the server answer is missing or its resCode is not "0000", so the
        // dialog stays open.
        if(bean != null && "0000".equals(bean.getResCode())) {
            String values = dialog.getSelectedSteps();
            // An empty selection keeps the dialog open and asks for at least one step.
            if(!TextUtils.isEmpty(values)) {
                Intent intent = new Intent(parent.callback.video.cordova.getActivity(),
                        RecordVideoActivity.class);
                intent.putExtra("attachId", parent.callback.attachId);
                intent.putExtra("taskId", parent.callback.taskId);
                intent.putExtra("oldtaskId", parent.callback.oldTaskId);
                // The static Pactera.attachId is overwritten with this attachment before the
                // launch.
                Pactera.attachId = parent.callback.attachId;
                intent.putExtra("applicantNum", parent.callback.applicantNum);
                intent.putExtra("applicantName", parent.callback.applicantName);
                intent.putExtra("applicantAge", parent.callback.applicantAge);
                intent.putExtra("personNum", parent.callback.personNum);
                // The cache entry is written before the values extra is added below.
                MyApplication.getCache().put("RecordVideoInfo", intent);
                //要补录项
                intent.putExtra("values", values);
                // The result goes to this Video plugin, as on the direct recording path (9902).
                parent.callback.video.cordova.startActivityForResult(parent.callback.video,
                        intent, 9902);
                dialog.dismiss();
            }else{
                Toast.makeText(parent.callback.video.cordova.getActivity(), "请至少勾选一个补录项",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


}

/*
 * Runs on the UI thread after the statement query. It closes the loading dialog, shows the
 * statements from the parsed answer and wires the title click to StatementClickListener.
 */
package com.telvavo.adouble.aidr.cordova;

import com.telvavo.adouble.aidr.bean.StatementBean;
import com.telvavo.adouble.aidr.ui.view.VoiceAnnouncementDialog;

class StatementDialogRunnable implements Runnable{

    final StatementCallback callback;
    /**
     * The parsed answer may carry a resCode other than "0000"; the click listener checks it.
     */
    final StatementBean bean;

    StatementDialogRunnable(StatementCallback callback, StatementBean bean){
        this.callback = callback;
        this.bean = bean;
    }

    @Override
    public void run() {
        callback.video.dismissProgress();
        //声明dialog
        final VoiceAnnouncementDialog dialog = new VoiceAnnouncementDialog(
                callback.video.cordova.getActivity(), bean);
        dialog.show();
        dialog.getTitleText().setOnClickListener(new StatementClickListener(this, dialog));
    }
}

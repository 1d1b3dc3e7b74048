/*
 * Flips one step's voiceAnnouncements value between "1" and "0" in the dialog's items list and
 * keeps the row checkbox matching it.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.view.View;

class VoiceToggleListener implements View.OnClickListener {
    VoiceToggleListener(VoiceAnnouncementDialog.StepAdapter adapter, int position, VoiceAnnouncementDialog.StepAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Any value other than "1", null included, counts as unchosen, so the first tap sets "1".
        if ("1".equals(adapter.dialog.items.get(position).getVoiceAnnouncements())) {
            adapter.dialog.items.get(position).setVoiceAnnouncements("0");
            holder.checkBox.setChecked(false);
        }else {
            adapter.dialog.items.get(position).setVoiceAnnouncements("1");
            holder.checkBox.setChecked(true);
        }
        // A step with id "99" is forced back to "0" after the flip: a tap sets "1", then this
        // resets it, so that step can never be chosen here.
        if (adapter.dialog.items.get(position).getStepsId().equals("99")) {
            adapter.dialog.items.get(position).setVoiceAnnouncements("0");
            holder.checkBox.setChecked(false);
        }

    }

    final VoiceAnnouncementDialog.StepAdapter adapter;
    final int position;
    final VoiceAnnouncementDialog.StepAdapter.ViewHolder holder;
}

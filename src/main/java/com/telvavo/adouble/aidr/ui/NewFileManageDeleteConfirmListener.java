/*
 * Positive button of the delete dialog for uploaded media. It removes the media's file, deletes
 * the media_upload row with that attach id and drops the item from the uploaded list. The temp
 * path is used instead of the main path whenever it is non-null. A file that is already gone
 * counts like a successful delete, so the row and the list entry are still cleared.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.utils.AidrDatabaseHelper;

import java.io.File;

class NewFileManageDeleteConfirmListener implements DialogInterface.OnClickListener {
    final NewFileManageActivity activity;
    final Media media;

    NewFileManageDeleteConfirmListener(NewFileManageActivity activity, Media media) {
        this.activity = activity;
        this.media = media;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file;
        if (this.media.getTemppath() != null) {
            file = new File(this.media.getTemppath());
        } else {
            file = new File(this.media.getPath());
        }
        if (file.exists()) {
            if (file.delete()) {
                Toast.makeText(this.activity.getApplicationContext(), "删除" + this.media.getAttachId() + "源文件", Toast.LENGTH_LONG).show();
                AidrDatabaseHelper.deleteFromTable(this.activity, "media_upload",
                        "where attach_id in ('" + this.media.getAttachId() + "')");
                // Only the tag changes here; this listener does not refresh the tab styles.
                this.activity.currentTag = this.activity.uploadedTag;
            } else {
                Toast.makeText(this.activity.getApplicationContext(), "文件删除失败", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            Toast.makeText(this.activity.getApplicationContext(), "源文件" + this.media.getAttachId() + "已删除", Toast.LENGTH_LONG).show();
            AidrDatabaseHelper.deleteFromTable(this.activity, "media_upload", "where attach_id in ('" + this.media.getAttachId() + "')");
            this.activity.currentTag = this.activity.uploadedTag;
        }
        // A failed delete returned above, so the item stays listed and can be deleted again.
        this.activity.uploadedFragment.removeMedia(this.media);
    }
}

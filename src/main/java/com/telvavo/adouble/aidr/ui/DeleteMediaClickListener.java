/*
 * Confirm handler for deleting one media item: it deletes the item's file from disk, drops its
 * media_upload row and takes the item out of the unuploaded list. A missing file counts as already
 * deleted, so the row is still dropped and currentTag still switches to unuploadTag. When delete
 * returns false, only the failure toast shows. In every branch the item is then removed from
 * unuploadFragment.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.utils.AidrDatabaseHelper;

import java.io.File;

/**
 * DeleteMediaClickListener
 * 文件管理 删除媒体文件确认监听
 */
class DeleteMediaClickListener implements DialogInterface.OnClickListener {
    final NewFileManageActivity activity;
    final Media media;

    DeleteMediaClickListener(NewFileManageActivity newFileManageActivity, Media media) {
        this.activity = newFileManageActivity;
        this.media = media;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File sourceFile;
        // The temp path, when set, wins over the main path, and only that one file is deleted.
        if (media.getTemppath()!=null){
            sourceFile = new File(media.getTemppath());
        }else {
            sourceFile = new File(media.getPath());
        }
        if (sourceFile.exists()) {
            if (sourceFile.delete()) {
                Toast.makeText(activity.getApplicationContext(), "删除" + media.getAttachId() + "源文件", Toast.LENGTH_LONG).show();
                AidrDatabaseHelper.deleteFromTable(activity, "media_upload", "where attach_id in ('" + media.getAttachId() + "')");
                activity.currentTag = activity.unuploadTag;
            } else {
                Toast.makeText(activity.getApplicationContext(), "文件删除失败", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), "源文件" + media.getAttachId() + "已删除", Toast.LENGTH_LONG).show();
            AidrDatabaseHelper.deleteFromTable(activity, "media_upload", "where attach_id in ('" + media.getAttachId() + "')");
            activity.currentTag = activity.unuploadTag;
        }
        activity.unuploadFragment.removeMedia(media);
    }
}

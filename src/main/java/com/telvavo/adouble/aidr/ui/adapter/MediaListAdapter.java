/*
 * Fills a MyListView with media items. getView reuses each row's ViewHolder and writes the
 * thumbnail and text in bindMediaInfo. It then sets the row's icons by the item's isUpload string:
 * "0" or "10" go to bindActions, "1" or "4" go to bindUploading with a progress bar, and any other
 * value goes to bindDefault. Each icon gets a small listener that keeps this adapter and the item
 * and reports to the MediaActionCallback given to setOnItemActionListener. setUploadProgress
 * updates a row's bar directly, outside getView.
 */
package com.telvavo.adouble.aidr.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.common.MyListView;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.ui.b.MediaActionCallback;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MediaListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list itself, so later changes to
     * that list show once the view refreshes.
     */
    private ArrayList<Media> mediaList = new ArrayList();
    Context context;
    /**
     * A value of 2 shows the supplement button and the file_upload_manage icon in default rows;
     * other values hide the button and use layer_add.
     */
    private int viewType;
    /**
     * This stays null until setOnItemActionListener is called, and every icon listener calls it
     * without a check.
     */
    MediaActionCallback listener;
    /**
     * App info preferences, read by MediaStartUploadClickListener for userCode and net_loading.
     */
    SharedPreferences prefs;
    /**
     * Holds the row being bound. getView sets it before bindMediaInfo runs, because bindMediaInfo
     * reads this field rather than a parameter.
     */
    private ViewHolder holder;

    /**
     * The elements must be Media: the list is raw here, but getItem returns each element as Media.
     */
    public MediaListAdapter(ArrayList mediaList, Context context, int viewType) {
        this.context = context;
        this.mediaList = mediaList;
        this.viewType = viewType;
        prefs = PrefsUtils.getAppInfoPrefs(context);
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public Media getItem(int position) {
        return mediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new MediaListAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_media_manage_item, null);
            holder.icon = convertView.findViewById(R.id.iv_video_small);
            holder.title = convertView.findViewById(R.id.tv_expand);
            holder.applicantNum = convertView.findViewById(R.id.tv_applicantNum);
            holder.createTime = convertView.findViewById(R.id.tv_createAt);
            holder.applicantAge = convertView.findViewById(R.id.tv_applicantAge);
            holder.timeSpan = convertView.findViewById(R.id.tv_timeSpan);
            holder.applicantName = convertView.findViewById(R.id.tv_applicantName);
            holder.videoType = convertView.findViewById(R.id.tv_videoType);
            holder.fileSize = convertView.findViewById(R.id.file_size);
            holder.supplementButton = convertView.findViewById(R.id.tv_supplement);
            holder.deleteIcon = convertView.findViewById(R.id.iv_delete_small);
            holder.uploadIcon = convertView.findViewById(R.id.iv_upload);
            holder.progressBar = convertView.findViewById(R.id.pb_progress);
            convertView.setTag(holder);
        } else {
            holder = (MediaListAdapter.ViewHolder) convertView.getTag();
        }

        // parent must be a MyListView or the cast throws. The early return skips all binding, so
        // the row keeps whatever it showed before, or empty fields if it was just inflated.
        if (((MyListView) parent).measured) { // 如果已经测量完毕，则不再执行后续操作
            return convertView;
        }
        Media media = getItem(position);
        bindMediaInfo(media);
        // Example: "4" is neither "0" nor "10" and equals "4", so it goes to bindUploading. "2"
        // falls through to bindDefault, and a null isUpload matches no string, so it also gets
        // bindDefault.
        if (!"0".equals(getItem(position).getIsUpload()) && !"10".equals(getItem(position).getIsUpload())) {
            if ("1".equals(getItem(position).getIsUpload()) || "4".equals(getItem(position).getIsUpload())) {
                bindUploading(holder, getItem(position));
            } else {
                bindDefault(holder, getItem(position));
            }
        } else {
            bindActions(holder, getItem(position));
        }
        return convertView;
    }

    /**
     * Row for isUpload values other than "0", "1", "4" and "10". deleteIcon is cleared as in a new
     * row, so a recycled view keeps no earlier icon or listener.
     */
    private void bindDefault(ViewHolder holder, final Media media) {
        holder.supplementButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.deleteIcon.setImageDrawable(null);
        holder.deleteIcon.setOnClickListener(null);
        Bitmap iconDrawable;
        // viewType 2 gets the file_upload_manage icon and any other viewType gets layer_add. The
        // bitmap is decoded again on every bind.
        if (this.viewType == 2) {
            iconDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_upload_manage);
        } else {
            iconDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.layer_add);
        }
        holder.uploadIcon.setImageBitmap(iconDrawable);
        // The upload icon is the only active control in this state, and it hands the item to
        // onDeleteOrRetract.
        holder.uploadIcon.setOnClickListener(new DeleteOrRetractClickListener(this, media));
    }

    /**
     * Row for "1" and "4". The progress bar shows, the upload icon is stop for "1" and start for
     * "4", and the delete icon stops the upload.
     */
    private void bindUploading(ViewHolder holder, final Media media) {
        holder.supplementButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
        Bitmap uploadBitmap;
        if ("1".equals(media.getIsUpload())) {
            uploadBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_upload_stop);
            holder.uploadIcon.setImageBitmap(uploadBitmap);
        } else {
            uploadBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_upload_start);
            holder.uploadIcon.setImageBitmap(uploadBitmap);
        }
        Bitmap deleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pre_video_delete);
        holder.deleteIcon.setImageBitmap(deleteBitmap);
        // The holder is passed along so the pause/resume listener can swap this row's icon itself
        // when tapped.
        holder.uploadIcon.setOnClickListener(new PauseResumeClickListener(this, media, holder));
        holder.deleteIcon.setOnClickListener(new StopUploadClickListener(this, media));
    }

    public void setOnItemActionListener(MediaActionCallback listener) {
        this.listener = listener;
    }


    /**
     * As an inner class, each holder keeps a reference to the adapter. uploadIcon is
     * package-visible because PauseResumeClickListener sets it, while the private fields are
     * reachable from the enclosing class.
     */
    class ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView applicantNum;
        private TextView createTime;
        private TextView applicantAge;
        private TextView timeSpan;
        private TextView fileSize;
        private TextView supplementButton;
        private TextView applicantName;
        private TextView videoType;
        private ImageView deleteIcon;
        ImageView uploadIcon;
        private ProgressBar progressBar;
    }

    /**
     * convertView must be a row made by getView, whose tag is the ViewHolder. A null view does
     * nothing.
     */
    public void setUploadProgress(View convertView, int progress, final Media media) {
        if (convertView == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.progressBar = convertView.findViewById(R.id.pb_progress);
        // Clamps the value to 0..100, so 130 becomes 100 and -5 becomes 0.
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        holder.progressBar.setProgress(progress);
    }

    /**
     * Loads the thumbnail and text fields. Empty or missing fields still show their label, such as
     * "投保人:" with nothing after it (a sound clip or photo row has no applicant).
     */
    private void bindMediaInfo(Media media) {
        // A load always starts, using the default drawable when there is no scratch file, so a
        // recycled row's picture is replaced.
        if (!TextUtils.isEmpty(media.getScratchFile())) {
            Glide.with(context).load(media.getScratchFile())
                    .into(holder.icon);
        } else {
            Glide.with(context).load(R.drawable.record_default)
                    .into(holder.icon);
        }
        // Every row gets the same title, "风险抄录视频" (risk transcription video).
        holder.title.setText("风险抄录视频");

        if (TextUtils.isEmpty(media.getApplicantName())) {
            holder.applicantName.setText("投保人:");
        } else {
            holder.applicantName.setText("投保人:" + media.getApplicantName());
        }

        if (TextUtils.isEmpty(media.getApplicantNum())) {
            holder.applicantNum.setText("投保单号:");
        } else {
            holder.applicantNum.setText("投保单号:" + media.getApplicantNum());
        }

        if (TextUtils.isEmpty(media.getCreateTime())) {
            holder.createTime.setText("创建日期:");
        } else {
            holder.createTime.setText("创建日期:" + media.getCreateTime());
        }

        if (TextUtils.isEmpty(media.getApplicantAge())) {
            holder.applicantAge.setText("投保人年龄信息:");
        } else {
            holder.applicantAge.setText("投保人年龄信息:" + media.getApplicantAge() + "岁");
        }

        // There is no empty check here, so a null time span shows as "时长:null".
        holder.timeSpan.setText("时长:" + media.getTimeSpan());

        String size;
        // Only null is tested, and an empty string gives the same bare "大小：" label.
        if (media.getFileSize() != null) {
            size = "大小：" + media.getFileSize();
        } else {
            size = "大小：";
        }
        holder.fileSize.setText(size);
        // getPath must not be null. A path containing "Supplement" marks a supplementary video;
        // any other path marks a main video.
        if (media.getPath().contains("Supplement")) {
            holder.videoType.setText("视频类型：补录视频");
        } else {
            holder.videoType.setText("视频类型：主视频");
        }
        LogUtils.info("holder", media.toString());
    }

    /**
     * Row for "0" and "10", not yet uploading. The delete icon goes to PendingDeleteClickListener
     * and the upload icon to MediaStartUploadClickListener. The supplement button, shown only for
     * viewType 2, opens the uploadid delete dialog.
     */
    private void bindActions(ViewHolder holder, final Media media) {
        if (viewType == 2) {
            holder.supplementButton.setVisibility(View.VISIBLE);
        } else {
            holder.supplementButton.setVisibility(View.GONE);
        }
        holder.progressBar.setVisibility(View.GONE);
        Bitmap deleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.layer_add);
        holder.deleteIcon.setImageBitmap(deleteBitmap);
        holder.deleteIcon.setOnClickListener(new PendingDeleteClickListener(this, media));
        Bitmap uploadBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_upload_start);
        holder.uploadIcon.setImageBitmap(uploadBitmap);
        holder.supplementButton.setOnClickListener(new DeleteUploadIdClickListener(this));
        holder.uploadIcon.setOnClickListener(new MediaStartUploadClickListener(this, media));
    }
}

/*
 * Lists recorded media in three tabs (not uploaded, uploading, uploaded) by swapping one fragment
 * at a time into a single container, and drives uploads through UploadService. initFragments
 * registers this activity as the callback of a static UploadHandler. In each upload callback the
 * new state is written with AidrDatabaseHelper, and then a tab button is clicked so that onClick
 * restyles the tabs and shows the matching list. The MediaActionCallback methods for resume, pause
 * and stop send intents to the service, while delete, retract and upload requests open
 * confirmation dialogs whose listeners hold this activity and the media. The fragments and the
 * handler exist only after the first onResume, so upload callbacks and progress need that to have
 * happened.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvavo.adouble.aidr.base.BaseFragmentActivity;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.oss.UploadService;
import com.telvavo.adouble.aidr.ui.b.MediaActionCallback;
import com.telvavo.adouble.aidr.ui.b.UploadCallback;
import com.telvavo.adouble.aidr.ui.c.UploadHandler;
import com.telvavo.adouble.aidr.ui.c.UploadValidateTask;
import com.telvavo.adouble.aidr.ui.fragment.UnuploadedListFragment;
import com.telvavo.adouble.aidr.ui.fragment.UploadedListFragment;
import com.telvavo.adouble.aidr.ui.fragment.UploadingListFragment;
import com.telvavo.adouble.aidr.utils.AidrDatabaseHelper;
import com.telvavo.adouble.aidr.utils.FileUtils;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.MediaUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewFileManageActivity extends BaseFragmentActivity implements View.OnClickListener, MediaActionCallback,
        UploadCallback {
    /**
     * Static, so it is shared by all instances and replaced each time initFragments runs;
     * onUploadStart and onUploadFailed send message 3 through it and need it to be set.
     */
    public static UploadHandler handler;
    private ImageView backButton;
    UnuploadedListFragment unuploadFragment;
    private SharedPreferences preferences;
    private UploadingListFragment uploadingFragment;
    UploadedListFragment uploadedFragment;
    public UploadValidateTask validateTask;
    public Button uploadedTabButton;
    public Button uploadingTabButton;
    public Button unuploadedTabButton;
    /**
     * Tags for the three tabs; onClick sets currentTag to one of them before restyling.
     */
    String unuploadTag = "0";
    private String uploadingTag = "1";
    String uploadedTag = "2";
    /**
     * Starts at the unuploaded tag, so the first updateTabStyles call in bindViews highlights that
     * tab.
     */
    String currentTag = this.unuploadTag;
    public int startTab;
    /**
     * Cleared in onDestroy; after that, tab clicks still restyle the buttons but skip the fragment
     * transaction.
     */
    boolean active = true;

    /**
     * onDeleteOrRetract shows this only for not-uploaded media older than 20 days; the positive
     * button hands the media to DeleteMediaClickListener.
     */
    private void showDeleteUnuploadedDialog(Media media) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(2131492913);
        builder.setTitle("删除文件");
        builder.setMessage("请确认是否要删除未上传文件");
        builder.setPositiveButton("确定", new DeleteMediaClickListener(this, media));
        builder.setNegativeButton("取消", new DeleteCancelListener(this));
        builder.show();
    }

    /**
     * Shown for uploaded media only when the screen was opened with tag 2.
     */
    private void showRetractDialog(Media media) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(2131492913);
        builder.setTitle("追回文件");
        builder.setMessage("请确认是否要追回文件");
        builder.setPositiveButton("确定", new ClearDataClickListener(this, media));
        builder.setNegativeButton("取消", new NewFileManageCancelRetractListener(this));
        builder.show();
    }

    /**
     * Confirming runs NewFileManageDeleteConfirmListener, which removes the file, the media_upload
     * row and the list item.
     */
    private void showDeleteUploadedDialog(Media media) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(2131492913);
        builder.setTitle("删除文件");
        builder.setMessage("请确认是否要删除文件");
        builder.setPositiveButton("确定", new NewFileManageDeleteConfirmListener(this, media));
        builder.setNegativeButton("取消", new NewFileManageCancelDeleteListener(this));
        builder.show();
    }

    /**
     * Marks the media uploaded with state "2" and clicks the uploaded tab so onClick swaps in that
     * list; when a temp path is set, the file at the main path is removed afterwards.
     */
    @Override
    public void onUploadSuccess(Media media) {
        AidrDatabaseHelper.updateMediaUploadState(this, media.getAttachId(), "2");
        this.uploadedTabButton.callOnClick();
        Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
        if (!TextUtils.isEmpty(media.getTemppath())) {
            FileUtils.deleteFile(media.getPath());
        }
    }

    /**
     * Stores the failure code itself as the state string, so code 10 becomes "10", which
     * onDeleteOrRetract treats like "0"; a toast appears only for a non-empty message.
     */
    @Override
    public void onUploadFailed(Media media, int code, String msg) {
        handler.sendEmptyMessage(3);
        AidrDatabaseHelper.updateMediaUploadState(this, media.getAttachId(), String.valueOf(code));
        this.unuploadedTabButton.callOnClick();
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes state "1" and switches to the uploading tab so the progress rows are visible.
     */
    @Override
    public void onUploadStart(Media media) {
        handler.sendEmptyMessage(3);
        AidrDatabaseHelper.updateMediaUploadState(this, media.getAttachId(), "1");
        this.uploadingTabButton.callOnClick();
    }

    /**
     * Each tab case matches a button found in bindViews and sets currentTag before restyling, so
     * the clicked tab is highlighted. All three replace the same container with a fixed fragment
     * tag. commitAllowingStateLoss keeps commits that arrive after the state has been saved from
     * throwing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131230779:
                this.currentTag = this.uploadedTag;
                updateTabStyles();
                if (!this.active) {
                    return;
                }
                this.fragmentManager.beginTransaction().replace(2131230864, this.uploadedFragment, "uploaded").commitAllowingStateLoss();
                return;
            case 2131230780:
                this.currentTag = this.uploadingTag;
                updateTabStyles();
                if (!this.active) {
                    return;
                }
                this.fragmentManager.beginTransaction().replace(2131230864, this.uploadingFragment, "uploading").commitAllowingStateLoss();
                return;
            case 2131230781:
                this.currentTag = this.unuploadTag;
                updateTabStyles();
                if (!this.active) {
                    return;
                }
                this.fragmentManager.beginTransaction().replace(2131230864, this.unuploadFragment, "unupload").commitAllowingStateLoss();
                return;
            // The back button closes the screen.
            case 2131230898:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361832);
        // Passed to the fragments and checked in onDeleteOrRetract; 2 selects the retract dialog.
        this.startTab = getIntent().getIntExtra("tag", 0);
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.active = false;
    }

    /**
     * Fragments are created only on the first resume, while all three are still null; later
     * resumes keep the existing ones.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.uploadedFragment == null && this.uploadingFragment == null && this.unuploadFragment == null) {
            initFragments();
        }
    }

    /**
     * One bundle carrying startTab goes to both the uploaded and the unuploaded fragments; the
     * uploading fragment gets no arguments. Only the unuploaded fragment is added here, matching
     * the initial currentTag; the other two enter later through replace in onClick.
     */
    private void initFragments() {
        handler = new UploadHandler(this);
        handler.setCallback(this);
        this.unuploadFragment = new UnuploadedListFragment();
        this.uploadingFragment = new UploadingListFragment();
        this.uploadedFragment = new UploadedListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", this.startTab);
        this.uploadedFragment.setArguments(bundle);
        this.unuploadFragment.setArguments(bundle);
        this.fragmentManager.beginTransaction().add(2131230864, this.unuploadFragment, "unupload").commitAllowingStateLoss();
    }

    /**
     * Gives the selected tab its highlighted background and white text, and resets the other two
     * to the unselected colour.
     */
    private void updateTabStyles() {
        // Any tag other than the first two styles the uploaded tab.
        if (this.currentTag.equals(this.unuploadTag)) {
            this.unuploadedTabButton.setBackgroundResource(2131492978);
            this.unuploadedTabButton.setTextColor(Color.WHITE);
            this.uploadingTabButton.setTextColor(getResources().getColor(2131034160));
            this.uploadingTabButton.setBackgroundResource(2131492999);
            this.uploadedTabButton.setBackgroundResource(2131492995);
            this.uploadedTabButton.setTextColor(getResources().getColor(2131034160));
        } else if (this.currentTag.equals(this.uploadingTag)) {
            this.uploadingTabButton.setBackgroundResource(2131492980);
            this.uploadingTabButton.setTextColor(Color.WHITE);
            this.unuploadedTabButton.setBackgroundResource(2131492991);
            this.unuploadedTabButton.setTextColor(getResources().getColor(2131034160));
            this.uploadedTabButton.setBackgroundResource(2131492995);
            this.uploadedTabButton.setTextColor(getResources().getColor(2131034160));
        } else {
            this.uploadedTabButton.setBackgroundResource(2131492979);
            this.uploadedTabButton.setTextColor(Color.WHITE);
            this.unuploadedTabButton.setBackgroundResource(2131492991);
            this.unuploadedTabButton.setTextColor(getResources().getColor(2131034160));
            this.uploadingTabButton.setBackgroundResource(2131492999);
            this.uploadingTabButton.setTextColor(getResources().getColor(2131034160));
        }
    }

    /**
     * Styling runs before the listeners are attached and uses the initial currentTag.
     */
    private void bindViews() {
        this.backButton = findViewById(2131230898);
        this.uploadedTabButton = findViewById(2131230779);
        this.uploadingTabButton = findViewById(2131230780);
        this.unuploadedTabButton = findViewById(2131230781);
        updateTabStyles();
        this.backButton.setOnClickListener(this);
        this.uploadedTabButton.setOnClickListener(this);
        this.uploadingTabButton.setOnClickListener(this);
        this.unuploadedTabButton.setOnClickListener(this);
    }

    /**
     * Needs a secret key stored under the media's attach id in the secret-key preferences, which
     * are loaded once and then cached. Without a key, the state goes back to "0" and the
     * unuploaded tab is shown, and the service is not started. With a key, the state becomes "1"
     * and UploadService receives action "0" with the media and a name built with the ".mp4"
     * extension.
     */
    @Override
    public void onResumeUpload(Media media) {
        media.setIsUpload("1");
        if (this.preferences == null) {
            this.preferences = PrefsUtils.getSecretKeyPrefs(this);
        }
        if (TextUtils.isEmpty(this.preferences.getString(media.getAttachId(), ""))) {
            AidrDatabaseHelper.updateMediaUploadState(activity, media.getAttachId(), "0");
            this.unuploadedTabButton.callOnClick();
            return;
        }
        LogUtils.error("keepupload", "secretkey: ***");
        AidrDatabaseHelper.updateMediaUploadState(activity, media.getAttachId(), "1");
        Intent intent = new Intent(this, UploadService.class);
        intent.setAction("0");
        intent.putExtra("name", MediaUtils.buildMediaPath(media, ".mp4"));
        intent.putExtra("media", media);
        startService(intent);
    }

    @Override
    public void onDeleteOrRetract(Media media) {
        // Not-uploaded and code-"10" media may be deleted only 20 days after creation. Media
        // without a creation time is ignored. Uploaded media get the retract or delete dialog.
        if (TextUtils.equals(media.getIsUpload(), "0") || TextUtils.equals(media.getIsUpload(), "10")) {
            if (TextUtils.isEmpty(media.getCreateTime())) {
                return;
            }
            if (isCreatedOver20Days(media.getCreateTime())) {
                showDeleteUnuploadedDialog(media);
                return;
            } else {
                Toast.makeText(this, "视频创建时间不足20天,无法删除", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (this.startTab == 2) {
            showRetractDialog(media);
            return;
        } else {
            showDeleteUploadedDialog(media);
            return;
        }
    }

    @Override
    public void onStopUpload(Media media) {
        // Stopping starts the service with action "1" and marks the media "0" before the state
        // change is shown.
        Intent intent = new Intent(this, UploadService.class);
        intent.setAction("1");
        intent.putExtra("name", MediaUtils.buildMediaPath(media, ".mp4"));
        intent.putExtra("media", media);
        startService(intent);
        AidrDatabaseHelper.updateMediaUploadState(this, media.getAttachId(), "0");
        this.unuploadedTabButton.callOnClick();
    }

    /**
     * Needs initFragments to have run, because uploadingFragment is null before the first resume.
     */
    @Override
    public void onProgress(int progress, Media media) {
        this.uploadingFragment.refreshItem(progress, media);
    }

    /**
     * Only asks for confirmation; the upload is started from UploadConfirmClickListener.
     */
    @Override
    public void onRequestUpload(Media media) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(2131492913);
        builder.setTitle("确认上传");
        builder.setMessage("确认投保信息填写无误，并上传本视频");
        builder.setPositiveButton("是", new UploadConfirmClickListener(this, media));
        builder.setNegativeButton("否", new UploadCancelClickListener(this));
        builder.show();
    }

    /**
     * Example: media created 25 days ago gives 2,160,000,000 ms / 8.64E07 = 25.0, which is at
     * least 20, so deletion is allowed; 19.5 days gives false. The formatter is built on each call
     * and parses in the device's default time zone.
     */
    private boolean isCreatedOver20Days(String mediaCreateTime) {
        try {
            // 8.64E07 milliseconds per day; unparsable dates count as old enough
            return ((double) (new Date().getTime() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mediaCreateTime).getTime())) / 8.64E07 >= 20.0d;
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public void onPauseUpload(Media media) {
        // Pausing marks the media "4" and sends the same service action "1" used by onStopUpload.
        media.setIsUpload("4");
        if (this.preferences == null) {
            this.preferences = PrefsUtils.getSecretKeyPrefs(this);
        }
        LogUtils.error("keepupload", "secretkey: ***");
        AidrDatabaseHelper.updateMediaUploadState(activity, media.getAttachId(), "4");
        Intent intent = new Intent(this, UploadService.class);
        intent.setAction("1");
        intent.putExtra("name", MediaUtils.buildMediaPath(media, ".mp4"));
        intent.putExtra("media", media);
        startService(intent);
        Toast.makeText(getApplicationContext(), "暂停上传", Toast.LENGTH_SHORT).show();
    }
}

/*
 * Decides what a tap on a row's start-upload icon does. An item whose isUpload is "10" is reported
 * through UploadSuccessTask when the network is up. Any other item needs the network and complete
 * details, and then either Wi-Fi or a net_loading setting of "0", before onRequestUpload is
 * called; each refusal shows a toast. Users whose userCode passes isSpecialTaskCode are checked
 * with hasNoApplicant, and all others with hasNoApplicantNum.
 */
package com.telvavo.adouble.aidr.ui.adapter;

import android.view.View;
import android.widget.Toast;

import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.ui.c.UploadSuccessTask;
import com.telvavo.adouble.aidr.utils.MediaUtils;
import com.telvavo.adouble.aidr.utils.WebViewLauncher;

class MediaStartUploadClickListener implements View.OnClickListener {
    final MediaListAdapter adapter;
    final Media media;

    MediaStartUploadClickListener(MediaListAdapter m_adapter, Media m_media) {
        this.adapter = m_adapter;
        this.media = m_media;
    }

    @Override
    public void onClick(View view) {
        // A "10" item never reaches the listener: the report and the "开始上传" (upload started) toast
        // are all it gets.
        if ("10".equals(media.getIsUpload())) {
            if (MediaUtils.isNetworkAvailable(adapter.context)) {
                new UploadSuccessTask(adapter.context, media).reportUploadSuccess();
                Toast.makeText(adapter.context, "开始上传", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(adapter.context, "网络异常请稍后再试", Toast.LENGTH_SHORT).show();
            }
        } else {
            // A missing userCode reads as "" and is passed to isSpecialTaskCode like any other
            // code.
            if (!MediaUtils.isSpecialTaskCode(adapter.prefs.getString("userCode", ""))) {
                if (MediaUtils.isNetworkAvailable(adapter.context)) {
                    if (!MediaUtils.hasNoApplicantNum(media)) {
                        // On Wi-Fi the upload is requested at once.
                        if (MediaUtils.isWifiConnected()) {
                            adapter.listener.onRequestUpload(media);
                        } else {
                            if (adapter.prefs != null) {
                                // net_loading defaults to "0". An absent or "0" value allows
                                // upload on mobile data; any other value, such as "1", shows
                                // "非WI-FI下禁止上传" (no upload without Wi-Fi).
                                if ("0".equals(adapter.prefs.getString("net_loading", "0"))) {
                                    adapter.listener.onRequestUpload(media);
                                } else {
                                    Toast.makeText(adapter.context, "非WI-FI下禁止上传", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(adapter.context, "网络异常请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Incomplete details open a web view built from the item's task detail
                        // JSON so they can be filled in, and no upload is requested.
                        WebViewLauncher.openWebView(adapter.context, MediaUtils.buildTaskDetailJson(media));
                        Toast.makeText(adapter.context, "请先补全信息再上传", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(adapter.context, "网络异常请稍后再试", Toast.LENGTH_SHORT).show();
                }
            } else if (MediaUtils.isNetworkAvailable(adapter.context)) {
                // This branch matches the one above except that it tests hasNoApplicant instead of
                // hasNoApplicantNum.
                if (!MediaUtils.hasNoApplicant(media)) {
                    if (MediaUtils.isWifiConnected()) {
                        adapter.listener.onRequestUpload(media);
                    } else if (adapter.prefs != null) {
                        if ("0".equals(adapter.prefs.getString("net_loading", "0"))) {
                            adapter.listener.onRequestUpload(media);
                        } else {
                            Toast.makeText(adapter.context, "非WI-FI下禁止上传", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(adapter.context, "网络异常请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    WebViewLauncher.openWebView(adapter.context, MediaUtils.buildTaskDetailJson(media));
                    Toast.makeText(adapter.context, "请先补全信息再上传", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(adapter.context, "网络异常请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

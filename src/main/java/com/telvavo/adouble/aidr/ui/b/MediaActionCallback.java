package com.telvavo.adouble.aidr.ui.b;

import com.telvavo.adouble.aidr.model.Media;

/**
 * 媒体操作回调接口
 *
 */
public interface MediaActionCallback {
    /**
     * 请求上传（先确认）
     */
    void onRequestUpload(Media media);

    /**
     * 暂停上传
     */
    void onPauseUpload(Media media);

    /**
     * 停止上传
     */
    void onStopUpload(Media media);
    /**
     * 继续上传
     */
    void onResumeUpload(Media media);
    /**
     * 删除或追回
     */
    void onDeleteOrRetract(Media media);
}

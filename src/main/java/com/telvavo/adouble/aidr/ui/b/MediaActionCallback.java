package com.telvavo.adouble.aidr.ui.b;

import com.telvavo.adouble.aidr.model.Media;

/**
 * 媒体操作回调接口
 *
 */
public interface MediaActionCallback {
    /**
     * 播放
     */
    void onPlay(Media media);

    /**
     * 编辑
     */
    void onEdit(Media media);

    /**
     * 导出
     */
    void onExport(Media media);
    /**
     * 删除
     */
    void onRemove(Media media);
    /**
     * 取消
     */
    void onCancel(Media media);
}

/*
 * Reports free space on the data partition in whole megabytes.
 */
package com.telvavo.adouble.aidr.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储工具类
 * 用于获取设备存储空间信息
 * 提供可用存储空间的查询功能
 */
public class StorageUtils {
    /**
     * 获取数据目录可用存储空间（MB）
     * 通过StatFs获取设备存储空间信息，计算可用空间大小
     * @return 可用存储空间大小，单位为MB
     */
    public static long getAvailableStorageMb() {
        // 创建StatFs对象，用于获取存储空间信息
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // 获取存储块大小
        long blockSize = statFs.getBlockSize();
        // 获取可用存储块数量
        long availableBlocks = statFs.getAvailableBlocks();
        // 计算可用存储空间大小，转换为MB
        long availableMb = blockSize * availableBlocks / 1024 / 1024;
        // Example: 4096-byte blocks with 262144 available give 1073741824 bytes, so 1024 is
        // returned; any remainder below 1 MB is dropped by integer division.
        return availableMb;
    }
}

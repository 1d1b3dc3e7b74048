/*
 * Measures a file in bytes, or a directory by recursively summing every regular file beneath it.
 * The total comes back either as a double in a chosen unit or as text with a unit picked
 * automatically. Both public methods share getDirSize and getFileLength, and fall back to 0 bytes
 * when measuring throws.
 */
package com.telvavo.adouble.aidr.utils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 功能 : 获取个文件夹大小工具类
 **/

public class FileSizeUtils {

    /**
     * @param srcfile   文件夹路径
     * @param sizetype  想要取的文件大小单位
     *             1: b
     *             2: Kb
     *             3: Mb
     *             4: Gb
     * @return  获取到的文件大小
     */
    public static double getFileSize(String srcfile, int sizetype) {
        long size = 0;
        File srcf = new File(srcfile);
        try {
            // A path that does not exist is not a directory, so it goes to getFileLength and
            // measures 0 instead of throwing.
            if (srcf.isDirectory()){
                size = getDirSize(srcf);
            } else {
                size = getFileLength(srcf);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            LogUtils.error("获取文件大小","获取失败!");
        }
        // sizetype 1 to 4 selects B, KB, MB or GB in powers of 1024; any other value gives 0.
        return convertSize(size,sizetype);
    }

    private static long getDirSize(File file) throws Exception{
        long size = 0;
        // listFiles returns null for a path it cannot list; the resulting exception ends the whole
        // walk, and the public caller reports 0.
        File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            if(fileList[i].isDirectory()) {
                size += getDirSize(fileList[i]);
            } else {
                size += getFileLength(fileList[i]);
            }
        }
        return size;
    }

    /**
     * @param srcpath  文件夹路径
     * @return 返回字符串类型大小
     */
    public static String  getFormattedFileSize(String  srcpath) {
        long size = 0;
        File srcf = new File(srcpath);
        try {
            if (srcf.isDirectory()){
                size = getDirSize(srcf);
            } else {
                size = getFileLength(srcf);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            LogUtils.error("获取文件大小","获取失败!");
        }
        return formatSize(size);
    }
    /**
     * @param file  参入的文件对象
     * @return 返回文件大小 单位 B
     * @throws Exception
     */
    private static long getFileLength(File file) throws Exception
    {
        long size = 0;
        if (file.exists()) {
            size = file.length();
        } else {
            LogUtils.error("获取文件大小","文件不存在!");
        }
        return size;
    }
    /**
     * 格式化文件大小
     * @param size  文档大小
     * @return  返回String类型
     */
    private static String formatSize(long size) {
        // This pattern uses the device locale, so the separator may be a comma. The unit is picked
        // so the number is at least 1: 1536 bytes gives 1.50KB, and 512 gives 512.00B.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * @param size  参入的文件大小单位 B
     * @param sizetype  想要转换的文件大小类型
     *             1: B
     *             2: Kb
     *             3: Mb
     *             4: Gb
     * @return  返回相应的文件大小
     */
    private static double convertSize(long size,int sizetype) {
        // Double.valueOf reads only a point as the decimal separator, whatever the device's locale.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        double fileSizeDouble= 0;
        switch (sizetype) {
            case 1:
                // Each value is rounded to two decimals and parsed back. With sizetype 2, 1536
                // bytes formats as 1.50 and returns 1.5, and 1000 bytes formats as .98 and returns
                // 0.98.
                fileSizeDouble = Double.valueOf( df.format((double) size));
                break;
            case 2:
                fileSizeDouble = Double.valueOf(df.format((double) size / 1024));
                break;
            case 3:
                fileSizeDouble = Double.valueOf(df.format((double) size / 1048576));
                break;
            case 4:
                fileSizeDouble = Double.valueOf(df.format((double) size / 1073741824));
                break;
            default:
                break;
        }
        return fileSizeDouble;
    }
}

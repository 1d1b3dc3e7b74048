/*
 * Turns a millisecond count into a zero-padded minutes:seconds string.
 */
package com.telvavo.adouble.aidr.utils;

/**
 * 时间格式化工具类
 * 用于将毫秒数格式化为分:秒格式（mm:ss）
 * 处理补零逻辑，确保显示格式的一致性
 */
public class TimeFormatter
{
    /**
     * 将毫秒数格式化为mm:ss格式
     * @param milliseconds 毫秒数
     * @return 格式化后的时间字符串（mm:ss）
     */
    public static String formatDuration(final long milliseconds) {
        // 将毫秒转换为秒
        final int totalSeconds = (int)milliseconds / 1000;
        // 计算分钟数
        final int minutes = totalSeconds / 60;
        // 计算剩余的秒数
        final int seconds = totalSeconds % 60;

        // 格式化分钟数和秒数，处理补零逻辑
        if (minutes < 10) {
            // Example: 125000 ms is 125 s, which is 2 minutes and 5 seconds, giving "02:05". From
            // 100 minutes on, the minutes take three digits.
            if (seconds < 10) {
                return "0" + minutes + ":0" + seconds;
            }
            return "0" + minutes + ":" + seconds;
        }
        else {
            if (seconds < 10) {
                return minutes + ":0" + seconds;
            }
            return minutes + ":" + seconds;
        }
    }
}

package com.pelrofen.idcardscan.sdk;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers of the scanner SDK: time stamps for the log, and the options a licence key carries.
 * A key of the new kind ends in "-" and an option part: its first character is the report type
 * (0 none, 1 check for updates at every start, 2 once the install is older than the check
 * period; anything else counts as 0) and the rest, when present, names the vendor.
 */
public class CommonUtil {

    /** Milliseconds since 1970 (as text) to "yyyy-MM-dd HH:mm:ss". */
    public static String stampToDate(String ms) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(Long.parseLong(ms)));
    }

    public static int getReportType(String key) {
        String options = getOptions(key);
        if (options == null || options.length() == 0) {
            return 0;
        }
        char type = options.charAt(0);
        if (type == '1') {
            return 1;
        }
        if (type == '2') {
            return 2;
        }
        return 0;
    }

    /** The vendor named in the key, or null when it names none. */
    public static String getVenodrId(String key) {
        String options = getOptions(key);
        if (options == null || options.length() < 2) {
            return null;
        }
        return options.substring(1);
    }

    private static String getOptions(String key) {
        if (key == null) {
            return null;
        }
        int k = key.lastIndexOf("-");
        if (k < 0) {
            return null;
        }
        return key.substring(k + 1);
    }
}

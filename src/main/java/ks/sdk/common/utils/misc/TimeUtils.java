/*
 * Checks whether the current moment falls inside a downtime window given as two date-time strings.
 */
package ks.sdk.common.utils.misc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 停服时间判断
 */
public class TimeUtils {

    /** start/end 为 "yyyy-MM-dd HH:mm:ss"；现在处于 [start, end] 内时为 true，解析失败为 false */
    public static boolean checkDownTime(String start, String end) {
        // A new formatter per call shares no SimpleDateFormat between threads; times are read in
        // the device's default time zone, so a now equal to end still counts as inside.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date now = new Date();
            return !now.before(format.parse(start)) && !now.after(format.parse(end));
        } catch (ParseException | NullPointerException e) {
            FLogger.e("naf_sdk", "停服时间解析失败: " + start + " ~ " + end);
            return false;
        }
    }
}

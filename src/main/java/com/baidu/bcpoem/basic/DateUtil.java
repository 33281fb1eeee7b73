/*
 * Turns a remaining duration into days and hours for display, dropping minutes and seconds.
 */
package com.baidu.bcpoem.basic;

public class DateUtil {
    /** A span of milliseconds as "d天h小时", or "0小时" when it is over. */
    public static String getIntervalTimes(long millis) {
        if (millis <= 0) {
            return "0小时";
        }
        // Integer division truncates: 90,000,000 ms is 25 hours, shown as 1天1小时, while anything
        // under an hour shows 0小时.
        long hours = millis / 3_600_000L;
        return (hours / 24 > 0 ? hours / 24 + "天" : "") + hours % 24 + "小时";
    }
}

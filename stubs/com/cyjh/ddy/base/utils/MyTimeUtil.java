package com.cyjh.ddy.base.utils;

/** Stand-in for the com.cyjh SDK's time text (see README). */
public class MyTimeUtil {
    /** Hours as days and hours: 50 gives "2天2小时", 48 "2天", 5 "5小时", 0 or less "0小时". */
    public static String getDayAndHourTime(int hours) {
        if (hours <= 0) {
            return "0小时";
        }
        int day = hours / 24;
        int hour = hours % 24;
        return (day > 0 ? day + "天" : "") + (hour > 0 ? hour + "小时" : "");
    }
}

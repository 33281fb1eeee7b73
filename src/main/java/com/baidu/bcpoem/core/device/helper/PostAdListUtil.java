/*
 * Holds one process-wide static flag; this class contains no code that sets or resets it.
 */
package com.baidu.bcpoem.core.device.helper;

public class PostAdListUtil {
    /** The pad list, and with it the user's pad grades, was loaded again. */
    public static boolean isUserGradesUpdated;
}

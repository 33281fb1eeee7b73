/*
 * Shared constants: screenshot quality labels ordered best first, and one action name string.
 */
package com.baidu.bcpoem.basic.global;

public class Constants {
    /** Screenshot quality labels, best first (stored values 3, 2, 1). */
    public static final String[] SCREENSHOT_DEFINITION = {"高清", "标清", "流畅"};
    public static final String ACTION_SCAN_UN_INSTALL_APK_STAT = "com.baidu.bcpoem.ACTION_SCAN_UN_INSTALL_APK_STAT";
}

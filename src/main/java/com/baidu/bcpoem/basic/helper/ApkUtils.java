/*
 * Tells whether a package is installed: getPackageInfo throws NameNotFoundException for an absent
 * package, and that becomes false.
 */
package com.baidu.bcpoem.basic.helper;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtils {
    public static boolean apkIsInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

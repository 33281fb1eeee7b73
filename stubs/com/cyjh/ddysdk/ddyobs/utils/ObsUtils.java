package com.cyjh.ddysdk.ddyobs.utils;

/** Stand-in for the com.cyjh SDK's cloud-storage module (see README). */
public class ObsUtils {
    public static boolean isApkType(String path) {
        return path != null && path.toLowerCase().endsWith(".apk");
    }
}

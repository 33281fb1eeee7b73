/*
 * Scans the device's supported ABI list and reports true at the first entry whose name starts with
 * arm or x86.
 */
package com.baidu.bcpoem.basic;

import android.os.Build;

public class CpuUtil {
    /** The player needs an ARM or x86 processor. */
    public static boolean isCPUSupportPlay() {
        // An empty ABI list never enters the loop, so the method returns false.
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm") || abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }
}

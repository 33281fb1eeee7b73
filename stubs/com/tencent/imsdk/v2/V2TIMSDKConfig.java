/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served here and needs Tencent's cloud: see V2TIMManager. */
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    public static final int V2TIM_LOG_INFO = 4;
    int logLevel;

    public void setLogLevel(int level) {
        // The level is stored but never applied here, unlike the SDK, which sets its log output by
        // it.
        logLevel = level;
    }
}

/*
 * An immutable message: code and app are fixed when the event is built and are only read
 * afterwards.
 */
package com.gallelia.ddy.ui.batch.event;

import com.cyjh.ddysdk.device.bean.AppInfo;

/**
 * Carries the app picked on the panel and what to do with it: 6 uninstall, 7 start, 8 stop.
 */
public class BatchApplicationEvent {
    /**
     * The class itself does not check the code's range.
     */
    private final int batchCode;
    private final AppInfo appInfo;

    public BatchApplicationEvent(int batchCode, AppInfo appInfo) {
        this.batchCode = batchCode;
        this.appInfo = appInfo;
    }

    public int getBatchCode() {
        return batchCode;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}

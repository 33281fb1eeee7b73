package com.cyjh.ddy.media.media.listener;

import com.cyjh.ddysdk.order.base.bean.NoticeSyncInfo;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): what the stream reports. */
public interface IHwySDKListener {
    void upPing(String pingRtt);

    void upFps(String fps);

    void upTraffic(long totalRx, long totalTx);

    void upFrameTime(long time);

    void actionCodeCallback(int id, String msg);

    void upClipboard(String clip);

    void upNoticeSyncInfo(NoticeSyncInfo info);

    void autoRotateScreen(int orientation);
}

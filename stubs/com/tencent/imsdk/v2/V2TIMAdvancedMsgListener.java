/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served here and needs Tencent's cloud: see V2TIMManager. */
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
